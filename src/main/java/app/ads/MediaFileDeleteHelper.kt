/*
 * Runs a caller's delete action, first asking the user to confirm when the media store API's
 * checkPermission reports this is needed for the given type and paths. The check runs in the
 * activity's lifecycleScope, so it is cancelled if the activity is destroyed, and then the action
 * does not run.
 */
package app.ads

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.download2.HighlightTextUtils
import app.storage2.MediaType
import app.storage2.ScopedStorageManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.NormalTipDialog
import kotlinx.coroutines.launch

object MediaFileDeleteHelper {

    fun showConfirmDialogIfNeed(
        activity: AppCompatActivity,
        mediaType: MediaType,
        paths: List<String>,
        deleteAction: () -> Unit
    ) {
        activity.lifecycleScope.launch {
            val storageManager = ScopedStorageManager.mediaStoreApi()
            val needConfirmDialog = storageManager.checkPermission(mediaType, paths)
            // When confirmation is needed, deleteAction runs only from onConfirm.
            if (needConfirmDialog) {
                NormalTipDialog(
                    activity,
                    activity.getString(R.string.delete),
                    activity.getString(R.string.file_delete_tip),
                    HighlightTextUtils.toHighlight(activity.getString(R.string.file_delete_tip2)),
                    object : NormalTipDialog.NormalClickListener {
                        override fun onConfirm() {
                            deleteAction.invoke()
                        }

                        // Cancelling does not invoke deleteAction, so nothing is deleted.
                        override fun onCancel() {

                        }
                    }, null, null, false, false, false).show()
            } else {
                // No confirmation is needed, so the deletion runs at once.
                deleteAction.invoke()
            }
        }
    }
}
