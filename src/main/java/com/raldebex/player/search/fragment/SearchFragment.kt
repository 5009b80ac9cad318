/*
 * Runs a search screen with three parts: a text field whose live suggestions show in a popup, tag
 * lists of past and hot searches, and a two-page pager of result fragments (YouTube and local
 * video). View model events named "suggestion_query", "refresh_hot_searches" and "refresh_history"
 * drive the popup and the tag containers. Every way of searching ends in startSearch: the search
 * button, the enter key, a tag tap or a suggestion pick. startSearch logs the search, saves it to
 * history, then either opens the player for a YouTube link or sends the key to both result
 * fragments and fades in the result page. Back navigation unwinds in layers, and whether the
 * result page is visible survives instance-state restore.
 */
package com.raldebex.player.search.fragment

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import app.ads.InputMethodHelper
import app.ads.StatsReporter
import app.audioplayer.StatusBarUtils
import app.audioplayer.ToastUtils
import app.media.utils.YoutubeUrls
import app.util2.NetworkUtils
import com.raldebex.app.R
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.room.entity.SearchHistoryInfo
import com.raldebex.player.search.data.HotSearchInfo
import com.raldebex.player.search.viewmodel.SearchViewModel
import com.raldebex.player.ui.adapter.ViewPagerFragmentAdapter
import com.raldebex.player.ui.dialog.FileDeleteDialog
import com.raldebex.player.ui.widget.tagview.TagView
import com.raldebex.player.utils.ext.openPlayer
import colors.ColorUtils
import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.coroutines.Job
import skin2.SkinManager
import ui.search.SearchResultPopup
import java.util.regex.Pattern
import titlebar.TitleBarHelper

class SearchFragment : BaseVMFragment<SearchViewModel>() {
    /**
     * Both result fragments are set in initView, either reused from the child FragmentManager or
     * newly created. Their `!!` uses elsewhere rely on initView having run first.
     */
    private var mYoutubeResultFragment: YouTubeResultFragment? = null
    private var mVideoResultFragment: VideoResultFragment? = null
    private var mCheckUrlJob: Job? = null
    // Set when the text is filled in by code, so the next text change skips the suggestion query
    var mIsClick = false
    /**
     * Assigned in initView, so localSearch and pageViewAnalytics must not run before it.
     */
    private lateinit var mFragmentAdapter: ViewPagerFragmentAdapter
    /**
     * Created on the first suggestion result and reused after that; it stays null until then.
     */
    var mSearchSuggerstionPopupWindow: SearchResultPopup? = null


    /**
     * Applies the normal and selected tab text colors and the indicator color from the current
     * theme. It is called from initView and again from onSkinChanged, so the tabs follow a skin
     * switch.
     */
    private fun initTabsColor() {
        tabs?.setTabTextColors(ColorUtils.getColor(context, R.color.textColorPrimary), ColorUtils.getColor(context, R.color.colorPrimary))
        tabs?.setBackgroundColor(Color.TRANSPARENT)
        tabs?.setSelectedTabIndicatorColor(
            ColorUtils.getColorStateList(
                context,
                R.color.colorPrimary
            ).defaultColor
        )
    }


    /**
     * Sends the key to both result fragments. With no network it first moves the pager to the
     * local video page, because YouTube results can't load offline.
     */
    private fun localSearch(key: String) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            searchResultViewPager.currentItem = mFragmentAdapter.mFragments.indexOf(mVideoResultFragment!!)
        }
        mYoutubeResultFragment?.requestSearch(key)
        mVideoResultFragment?.requestSearch(key)
        showResultPage()
    }


    private fun matchHttp(url: String): Boolean {
        val p = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?"
        val pattern = Pattern.compile(p)
        val matcher = pattern.matcher(url)
        return matcher.matches()
    }


    private fun showAd() {
    }

    /**
     * Fades the result page in only while it is INVISIBLE, so repeated searches don't rerun the
     * transition or log another page view. It always closes the suggestion popup and hides the
     * keyboard.
     */
    private fun showResultPage() {
        if (llSearchResult.visibility == View.INVISIBLE) {
            val transition: Transition = Fade()
            transition.duration = 500
            TransitionManager.beginDelayedTransition(clRoot, transition)
            llSearchResult.visibility = View.VISIBLE
            clTag.visibility = View.GONE
            // Showing the page does not fire onPageSelected, so the page already selected is
            // logged here.
            pageViewAnalytics(searchResultViewPager.currentItem)
        }
        if (mSearchSuggerstionPopupWindow?.isShowing == true) {
            mSearchSuggerstionPopupWindow?.dismissIfShowing()
        }
        InputMethodHelper.hideKeyboard(activity)
    }


    override val layoutId: Int
        get() = R.layout.fragment_search

    /**
     * History and hot searches come back through the event handlers bound in initView. On restore,
     * the text watcher is attached only once the fragment is resumed, so the text the EditText
     * restores does not start a suggestion query.
     */
    override fun initData(savedInstanceState: Bundle?) {
        vm().getAllSearchHistory()
        vm().getAllHotSearches()
        if (savedInstanceState != null) {
            lifecycleScope.launchWhenResumed { initEdtSearch() }
        } else {
            initEdtSearch()
        }
    }

    /**
     * Sends every user edit to the view model as trimmed text. Empty text closes the popup, but
     * the query is still sent.
     */
    fun initEdtSearch() {
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The flag is used up by the single change that follows a programmatic setText,
                // then reset.
                if (mIsClick) {
                    mIsClick = false
                    return
                }
                if (TextUtils.isEmpty(s?.trim())) {
                    if (mSearchSuggerstionPopupWindow?.isShowing == true) {
                        mSearchSuggerstionPopupWindow?.dismissIfShowing()
                    }
                }
                vm().requestSuggestionQuery(s?.trim().toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    companion object {}

    override fun initEvent() {
        // Blank or whitespace-only input is ignored.
        tvSearch.setOnClickListener {
            val tag = edtSearch.text.toString().trim()
            if (TextUtils.isEmpty(tag)) return@setOnClickListener
            startSearch(tag, "input")
        }

        // Acts only on ACTION_DOWN, so one press runs one search. Enter is consumed even with
        // empty text, while other keys return false and reach the field.
        edtSearch.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val tag = edtSearch.text.toString().trim()
                if (TextUtils.isEmpty(tag)) {
                    return@setOnKeyListener true
                }
                startSearch(tag, "input")
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // A tap searches with source "history". A long press logs an impression and asks for
        // confirmation before deleting that single tag.
        historyTagContainer.setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(position: Int, text: String?) {
                onTagClick(text, "history")
            }

            override fun onTagLongClick(position: Int, text: String?) {
                StatsReporter.getInstance().reportEvent("search_history_clear", "act", "imp")
                FileDeleteDialog(
                    context!!,
                    getString(R.string.delete_the_history),
                    null,
                    DeleteHistoryItemAction(this@SearchFragment, text),
                    CancelDeleteHistoryAction,
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_ok)
                ).show()
            }
        })
        hotTagContainer.setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(position: Int, text: String?) {
                onTagClick(text, "hot")
            }
        })
        // Goes through the same layered back handling as the system back key.
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // The impression is reported when the dialog opens; delete_all is reported only after the
        // user confirms.
        ivDelete.setOnClickListener {
            StatsReporter.getInstance().reportEvent("search_history_clear", "act", "imp")
            FileDeleteDialog(
                requireContext(),
                resources.getString(R.string.clear_all_history),
                null,
                {
                    // The view model removes the stored history; the tag list then updates through
                    // the "refresh_history" event.
                    vm().deleteAllSearchHistory()
                    StatsReporter.getInstance().reportEvent("search_history_clear", "act", "delete_all")
                },
                CancelClearHistoryAction,
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok)
            ).show()
        }
    }

    override fun onTitleRightViewClick(view: View, type: Int) {
        TitleBarHelper.handleRightViewClick(this, view, type)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatsReporter.getInstance().reportEvent("page_view", "page", "search_homepage")
        // Result-page visibility is restored here early, and onViewStateRestored sets it again and
        // hides the tag area.
        savedInstanceState?.let {
            llSearchResult.visibility = it.getInt("search_result_visibility", View.INVISIBLE)
        }
        // Pads the top by the status bar height so the content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(requireContext()), 0, 0)
        }
        // Posted so focus and the keyboard request run once the view is attached. The null check
        // covers a view destroyed before the post runs.
        edtSearch.post {
            if (edtSearch == null) {
                return@post
            }
            edtSearch.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
        }
        // A limit of 2 keeps both pages alive, so switching tabs does not lose a page's search
        // results.
        searchResultViewPager.offscreenPageLimit = 2
        hotTagContainer.limit = false
        hotTagContainer.tagTextColor = ColorUtils.getColor(context, R.color.textColorPrimary)
        historyTagContainer.tagTextColor = ColorUtils.getColor(context, R.color.textColorPrimary)
        if (SkinManager.isDarkSkin) {
            hotTagContainer.tagBackgroundColor = ColorUtils.getColor(context, R.color.colorBarBackground)
            historyTagContainer.tagBackgroundColor = ColorUtils.getColor(context, R.color.colorBarBackground)
            edtSearch.setDarkMode(true)
            historyTagContainer.setDarkMode(true)
        } else {
            hotTagContainer.tagBackgroundColor = Color.parseColor("#EDEDED")
            historyTagContainer.tagBackgroundColor = Color.parseColor("#EDEDED")
            edtSearch.setDarkMode(false)
            historyTagContainer.setDarkMode(false)
        }
        initTabsColor()

        // The tap listener is rebound on every result, so a tapped position always indexes the
        // latest suggestion list.
        vm().bindVmEventHandler(this, "suggestion_query") { result: List<String>? ->
            if (mSearchSuggerstionPopupWindow == null) {
                mSearchSuggerstionPopupWindow = SearchResultPopup(requireContext())
            }
            mSearchSuggerstionPopupWindow!!.setListener { position -> applySuggestion(result, position) }
            mSearchSuggerstionPopupWindow?.let {
                if (!it.isShowing) {
                    it.showAt(edtSearch)
                }
                // Each result refreshes the popup contents, passing the current field text along
                // with the list.
                it.showResults(result, edtSearch.text.toString())
            }
        }
        // The posted refreshes run later on the UI thread, which is why both refresh methods first
        // check that clTag still exists.
        vm().bindVmEventHandler(this, "refresh_hot_searches") { hotSearchInfos: List<HotSearchInfo>? ->
            clTag.post { refreshHotTags(hotSearchInfos) }
        }
        vm().bindVmEventHandler(this, "refresh_history") { searchHistoryInfos: List<SearchHistoryInfo>? ->
            clTag.post { refreshHistoryTags(searchHistoryInfos) }
        }
        mFragmentAdapter = ViewPagerFragmentAdapter(childFragmentManager, 0)
        // Reuse the fragments the FragmentManager restored under the pager's default tags
        mYoutubeResultFragment =
            childFragmentManager.findFragmentByTag("android:switcher:" + searchResultViewPager.id + ':' + mFragmentAdapter.getItemId(0)) as YouTubeResultFragment?
                ?: YouTubeResultFragment.newInstance()
        // YouTube sits at index 0 and video at index 1; this order must match the getItemId(0) and
        // getItemId(1) lookups used for the tags.
        mFragmentAdapter.addFragment(mYoutubeResultFragment!!, getString(R.string.youtube).uppercase())

        mVideoResultFragment =
            childFragmentManager.findFragmentByTag("android:switcher:" + searchResultViewPager.id + ':' + mFragmentAdapter.getItemId(1)) as VideoResultFragment?
                ?: VideoResultFragment.create()
        mFragmentAdapter.addFragment(mVideoResultFragment!!, getString(R.string.my_video))
        searchResultViewPager.adapter = mFragmentAdapter
        tabs.setupWithViewPager(searchResultViewPager)
        searchResultViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Every tab switch logs a page view for the newly selected page.
            override fun onPageSelected(position: Int) {
                pageViewAnalytics(position)
            }
        })
    }

    /**
     * A null list throws, and an empty list hides the whole hot section. Otherwise the tags are
     * rebuilt from the list in order.
     */
    private fun refreshHotTags(hotSearchInfo: List<HotSearchInfo>?) {
        if (clTag == null) return
        if (hotSearchInfo!!.isEmpty()) {
            clHot.visibility = View.GONE
        } else {
            clHot.visibility = View.VISIBLE
            hotTagContainer.tags =
                hotSearchInfo.map { it.searchKey }
            // 设置热搜图标
            hotSearchInfo.forEachIndexed { index, hotSearchInfo ->
                if (hotSearchInfo.hot) {
                    hotTagContainer.getTagView(index)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_hot, 0, 0, 0)
                }
            }
            // 设置 Top 3 颜色
            when (hotSearchInfo.size) {
                in 3..Int.MAX_VALUE -> {
                    hotTagContainer.getTagView(0).setTextColor(Color.parseColor("#EA3F40"))
                    hotTagContainer.getTagView(1).setTextColor(Color.parseColor("#FA7031"))
                    hotTagContainer.getTagView(2).setTextColor(Color.parseColor("#F3BF01"))
                }
                2 -> {
                    hotTagContainer.getTagView(0).setTextColor(Color.parseColor("#EA3F40"))
                    hotTagContainer.getTagView(1).setTextColor(Color.parseColor("#FA7031"))
                }
                1 -> {
                    hotTagContainer.getTagView(0).setTextColor(Color.parseColor("#EA3F40"))
                }
            }
        }
    }

    /**
     * A null list throws. An empty list fades the history section out; otherwise the tags are
     * replaced with the stored keys.
     */
    private fun refreshHistoryTags(searchHistories: List<SearchHistoryInfo>?) {
        if (clTag == null) return
        if (searchHistories!!.isEmpty()) {
            TransitionManager.beginDelayedTransition(clTag)
            clHistory.visibility = View.GONE
        } else {
            clHistory.visibility = View.VISIBLE
            historyTagContainer.tags = searchHistories.map { it.searchKey }
        }
    }

    /**
     * The flag is set before setText so the watcher skips that change and no new suggestion query
     * starts for the picked text.
     */
    private fun applySuggestion(result: List<String>?, position: Int) {
        mIsClick = true
        if (edtSearch == null) {
            return
        }
        edtSearch.setText(result!![position])
        // Places the cursor at the end of the inserted suggestion.
        edtSearch.setSelection(result[position].length)
        startSearch(result[position], "suggestion")
    }

    /**
     * Each back press closes one layer. With the popup open, it only closes the popup. With the
     * result page visible, it fades back to the tags and logs the homepage view. Only when neither
     * is showing does it hide the keyboard and hand back to the base class.
     */
    override fun onBackPressed() {
        val shouldGoBackToHome = if (mSearchSuggerstionPopupWindow?.isShowing == true) {
            mSearchSuggerstionPopupWindow?.dismissIfShowing()
            false
        } else {
            if (llSearchResult.visibility == View.VISIBLE) {
                val transition: Transition = Fade()
                transition.duration = 500
                TransitionManager.beginDelayedTransition(clRoot, transition)
                llSearchResult.visibility = View.INVISIBLE
                StatsReporter.getInstance().reportEvent("page_view", "page", "search_homepage")
                clTag.visibility = View.VISIBLE
                showAd()
                false
            } else {
                InputMethodHelper.hideKeyboard(activity)
                true
            }
        }
        if (shouldGoBackToHome) {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Falls back to INVISIBLE once the view is destroyed.
        outState.putInt("search_result_visibility", llSearchResult?.visibility ?: View.INVISIBLE)
        super.onSaveInstanceState(outState)
    }

    /**
     * When the saved state says the result page was visible, the tag area is hidden so the two
     * don't overlap.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val resultVisibility = it.getInt("search_result_visibility", View.INVISIBLE)
            llSearchResult.visibility = resultVisibility
            if (resultVisibility == View.VISIBLE) clTag.visibility = View.GONE
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Only the tab colors are refreshed here; the tag and text field colors chosen in initView are
     * not reapplied.
     */
    override fun onSkinChanged() {
        initTabsColor()
    }

    /**
     * Works like applySuggestion but for tags. `from` ("history" or "hot") is logged as the search
     * source, and null text throws at setSelection.
     */
    fun onTagClick(
        text: String?,
        from: String
    ) {
        mIsClick = true
        edtSearch.setText(text)
        edtSearch.setSelection(text!!.length)
        startSearch(text, from)
    }

    override fun showAudioControllerView(): Boolean {
        return true
    }

    /**
     * Maps a pager position to a page name by finding each result fragment's index in the adapter;
     * position 1 gives "search_result_video".
     */
    fun pageViewAnalytics(position: Int) {
        val pageName = if (position == mFragmentAdapter.mFragments.indexOf(mYoutubeResultFragment!!)) {
            "search_result_youtube"
        } else if (position == mFragmentAdapter.mFragments.indexOf(mVideoResultFragment!!)) {
            "search_result_video"
        } else {
            "search_result_youtube"
        }
        StatsReporter.getInstance().reportEvent("page_view", "page", pageName)
    }

    /**
     * Logs the search as "url" or "text" and saves it to history before choosing a route. If no
     * YouTube video id is found, it runs a local search. Otherwise it opens the player directly
     * and skips the result pages. For example, "lofi mix" has no id, so it reaches localSearch.
     */
    fun startSearch(tag: String, from: String) {
        val type = if (matchHttp(tag)) "url" else "text"
        StatsReporter.getInstance().reportEventArgs("search_action", "type", type, "content", tag, "from", from)
        vm().addSearchHistory(tag)
        // isEmpty treats both null and "" as no video id.
        if (TextUtils.isEmpty(YoutubeUrls.extractVideoId(tag))) {
            localSearch(tag)
        } else {    // Youtube 链接
            // A YouTube link needs the network; without it only a toast is shown, though the
            // history entry was already added.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showResText(R.string.network_error)
                return
            }
            InputMethodHelper.hideKeyboard(activity)
            // Opens the player for the link with picture-in-picture off and the "1_ytb_search"
            // source tag.
            context?.openPlayer(requireContext(), tag, "", "1_ytb_search", isPipMode = false)
        }

    }


}
