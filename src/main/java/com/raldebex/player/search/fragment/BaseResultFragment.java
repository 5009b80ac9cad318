/*
 * Abstract search-result screen that keeps the current search key, restores it after the fragment
 * is recreated, and asks the view model for results of the subclass's category given by getMType.
 * In initView it first restores the key from saved state and re-sends the request. It then lets
 * the subclass bind its result handling. Last, it wraps the recyclerView in a state layout and
 * sets that layout to loading, with the empty-state icon and text. requestSearch shows loading,
 * stores the new key and calls the view model. onSaveInstanceState writes the key under
 * "search_key" so the next initView can read it back.
 */
package com.raldebex.player.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.player.base.BaseVMFragment;
import com.raldebex.player.search.viewmodel.SearchResultVideoModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ui.drawable.StateLayoutManager;

import titlebar.TitleBarHelper;

@StabilityInferred(parameters = 0)
public abstract class BaseResultFragment<T extends SearchResultVideoModel> extends BaseVMFragment<T> {

    /**
     * Starts empty; it is the value written to and read back from the saved-state bundle.
     */
    private String mSearchKey = "";
    private StateLayoutManager mStateLayoutContainer;
    /**
     * Records which fragment view the container was built around, so a new view after recreation
     * fails the identity check below and gets a fresh container.
     */
    private View mStateLayoutRoot;

    public static final BaseResultFragment.Companion Companion = new BaseResultFragment.Companion((DefaultConstructorMarker) null);
    public static final int $stable = 8;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    /**
     * Category sent with every search request, both on restore and in requestSearch.
     */
    public abstract int getMType();

    public final String getMSearchKey() {
        return this.mSearchKey;
    }

    public final void setMSearchKey(String mSearchKey) {
        Intrinsics.checkNotNullParameter(mSearchKey, "<set-?>");
        this.mSearchKey = mSearchKey;
    }

    public final StateLayoutManager getMStateLayoutContainer() {
        return this.mStateLayoutContainer;
    }

    public final void setMStateLayoutContainer(StateLayoutManager mStateLayoutContainer) {
        this.mStateLayoutContainer = mStateLayoutContainer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only a recreated fragment has a key to restore. If the bundle holds no "search_key",
        // checkNotNull throws instead of searching with null.
        if (savedInstanceState != null) {
            String searchKey = savedInstanceState.getString("search_key");
            Intrinsics.checkNotNull(searchKey);
            Intrinsics.checkNotNullExpressionValue(searchKey, "getString(SEARCH_KEY)!!");
            this.setMSearchKey(searchKey);
            this.vm().requestSearch(this.getMSearchKey(), this.getMType());
        }

        // Runs on every initView, including the first one with no saved state.
        this.bindSearchResultEvent();
        // The state layout wraps recyclerView and is built once per view. Later initView calls on
        // the same view reuse it.
        if (this.mStateLayoutContainer == null || this.mStateLayoutRoot != this.getView()) {
            StateLayoutManager.Companion factory = StateLayoutManager.Companion;
            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            View root = this.getView();
            // A null root gives a null recyclerView, and the check on the next line throws, so
            // this needs the fragment view to exist already.
            View recyclerView = root != null ? root.findViewById(R.id.recyclerView) : null;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
            this.mStateLayoutContainer = factory.create(context, recyclerView);
            this.mStateLayoutRoot = root;
        }

        // Every initView resets the container to loading, then sets the icon and text it uses for
        // an empty result.
        StateLayoutManager container = this.mStateLayoutContainer;
        if (container != null) {
            container.showLoading(true);
        }

        container = this.mStateLayoutContainer;
        if (container != null) {
            container.setEmptyIcon(R.drawable.img_search_empty);
        }

        container = this.mStateLayoutContainer;
        if (container != null) {
            String emptyText = this.getString(R.string.no_result_found);
            Intrinsics.checkNotNullExpressionValue(emptyText, "getString(R.string.no_result_found)");
            container.setEmptyText(emptyText);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Uses the same "search_key" name that initView reads.
        outState.putString("search_key", this.mSearchKey);
    }

    @Override
    public void onTitleRightViewClick(View view, int viewId) {
        TitleBarHelper.onRightViewClick(this, view, viewId);
    }

    public abstract void bindSearchResultEvent();

    /**
     * Shows loading, then stores the key and requests, e.g. requestSearch("cat") stores "cat" and
     * sends ("cat", getMType()). Before initView builds the container, the loading step is skipped
     * but the request still goes out.
     */
    public void requestSearch(String searchKey) {
        Intrinsics.checkNotNullParameter(searchKey, "searchKey");
        StateLayoutManager container = this.mStateLayoutContainer;
        if (container != null) {
            container.showLoading(true);
        }

        this.mSearchKey = searchKey;
        this.vm().requestSearch(this.mSearchKey, this.getMType());
    }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
