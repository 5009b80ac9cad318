package kotlinx.android.synthetic.main.fragment_search

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.raldebex.app.R
import com.raldebex.player.ui.widget.tagview.TagView

val Fragment.clRoot: ViewGroup get() = requireView().findViewById(R.id.clRoot)
val Fragment.clTag: ViewGroup get() = requireView().findViewById(R.id.clTag)
val Fragment.clHistory: View get() = requireView().findViewById(R.id.clHistory)
val Fragment.clHot: View get() = requireView().findViewById(R.id.clHot)
val Fragment.historyTagContainer: TagView get() = requireView().findViewById(R.id.historyTagContainer)
val Fragment.hotTagContainer: TagView get() = requireView().findViewById(R.id.hotTagContainer)
val Fragment.llSearchResult: LinearLayout get() = requireView().findViewById(R.id.llSearchResult)
val Fragment.tabs: TabLayout get() = requireView().findViewById(R.id.tabs)
val Fragment.searchResultViewPager: ViewPager get() = requireView().findViewById(R.id.searchResultViewPager)
val Fragment.edtSearch: EditText get() = requireView().findViewById(R.id.edtSearch)
val Fragment.tvSearch: TextView get() = requireView().findViewById(R.id.tvSearch)
val Fragment.ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)
val Fragment.ivDelete: ImageView get() = requireView().findViewById(R.id.ivDelete)
