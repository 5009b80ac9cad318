package kotlinx.android.synthetic.main.fragment_dir_select

import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.player.ui.views.PathView
import com.raldebex.app.R

val Fragment.flToolbar: FrameLayout get() = requireView().findViewById(R.id.flToolbar)
val Fragment.pathView: PathView get() = requireView().findViewById(R.id.pathView)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.clBottomParent: ConstraintLayout get() = requireView().findViewById(R.id.clBottomParent)
val Fragment.progress: ProgressBar get() = requireView().findViewById(R.id.progress)
val Fragment.tvStoreSize: TextView get() = requireView().findViewById(R.id.tvStoreSize)
val Fragment.tvSelectFolder: TextView get() = requireView().findViewById(R.id.tvSelectFolder)
