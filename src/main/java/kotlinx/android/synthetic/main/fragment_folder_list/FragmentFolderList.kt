package kotlinx.android.synthetic.main.fragment_folder_list

import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.raldebex.app.R

val Fragment.progressBar: ProgressBar get() = requireView().findViewById(R.id.progressBar)
val Fragment.tvEmpty: TextView get() = requireView().findViewById(R.id.tvEmpty)
