package presenter

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import app.mvp.base.Lifecycle2

/**
 * A list screen's presenter: it loads the list of the view's current type for a lifecycle owner,
 * and hears of data-source, sort and activity-result changes (the defaults ignore them).
 */
interface ViewLifecycle : Lifecycle2 {
    fun loadDatas(type: Int, lifecycleOwner: LifecycleOwner)

    fun updateDataSource(type: Int) {
    }

    fun updateSort(type: Int, desc: Boolean) {
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
