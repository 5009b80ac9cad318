package kotlinx.android.synthetic.main.fragment_video_edit

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.app.R

val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
