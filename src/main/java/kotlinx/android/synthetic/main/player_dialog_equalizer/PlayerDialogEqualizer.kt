package kotlinx.android.synthetic.main.player_dialog_equalizer

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.app.R

val Fragment.ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)
val Fragment.switchEqualizer: SwitchCompat get() = requireView().findViewById(R.id.switchEqualizer)
val Fragment.tvSwitch: TextView get() = requireView().findViewById(R.id.tvSwitch)
val Fragment.seekBarBassBooster: SeekBar get() = requireView().findViewById(R.id.seekBarBassBooster)
val Fragment.seekVirtualizer: SeekBar get() = requireView().findViewById(R.id.seekVirtualizer)
val Fragment.tvBassBooster: TextView get() = requireView().findViewById(R.id.tvBassBooster)
val Fragment.tvVirtualizer: TextView get() = requireView().findViewById(R.id.tvVirtualizer)
val Fragment.clPanel: View get() = requireView().findViewById(R.id.clPanel)
val Fragment.disableView: View get() = requireView().findViewById(R.id.disableView)
val Fragment.rvEqualizer: RecyclerView get() = requireView().findViewById(R.id.rvEqualizer)
val Fragment.rvStyle: RecyclerView get() = requireView().findViewById(R.id.rvStyle)
val Fragment.tvSpinner: TextView get() = requireView().findViewById(R.id.tvSpinner)
val Fragment.llSpinner: LinearLayout get() = requireView().findViewById(R.id.llSpinner)
val Fragment.tvTag: TextView get() = requireView().findViewById(R.id.tvTag)
