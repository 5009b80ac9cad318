/*
 * Shows search suggestions in a dropdown under an anchor view. The constructor inflates a vertical
 * list bound to a SearchSuggestionAdapter. showResults loads data or hides the popup. A tap on a
 * row closes the popup, then reports the row position to the listener.
 */
package ui.search;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener2.SearchResultListener;
import app.util2.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldebex.app.R;
import com.raldebex.player.search.adapter.SearchSuggestionAdapter;

import java.util.List;

@StabilityInferred(parameters = 0)
public final class SearchResultPopup extends PopupWindow {
   public SearchSuggestionAdapter adapter;
   public SearchResultListener listener;

   public SearchResultPopup(Context ctx) {
      super(ctx);
      this.setupView(ctx);
   }

   // Dismisses the popup and forwards the clicked position to the listener.
   public static final void onItemClick(SearchResultPopup popup, BaseQuickAdapter adapter, View view, int position) {
      // Closing happens first, so the popup is already gone when the listener runs.
      popup.dismissIfShowing();
      // With no listener set, a tap only closes the popup.
      if (popup.listener != null) {
         SearchResultListener resultListener = popup.listener;
         resultListener.onResultClick(position);
      }
   }

   public final void setupView(Context context) {
      // Tapping outside closes the popup.
      this.setOutsideTouchable(true);
      // Non-focusable, with input mode 1 (INPUT_METHOD_NEEDED), so the search field keeps focus
      // and the keyboard stays usable while the list shows.
      this.setFocusable(false);
      this.setInputMethodMode(1);
      View contentView = LayoutInflater.from(context).inflate(R.layout.window_search_result, null, false);
      View listView = contentView.findViewById(R.id.list_search_result);
      RecyclerView listAppResult = (RecyclerView) listView;
      // Orientation 1 is vertical and the list is not reversed.
      listAppResult.setLayoutManager(new LinearLayoutManager(context, 1, false));
      // Assigns the adapter field during setup. After construction, adapter is non-null.
      listAppResult.setAdapter(this.adapter = new SearchSuggestionAdapter(context));
      this.setWidth(DensityUtils.getScreenWidth(context));
      // The colour's alpha byte is zero, so the background is fully transparent.
      this.setBackgroundDrawable(new ColorDrawable(16777215));
      // Mode 16 is SOFT_INPUT_ADJUST_RESIZE: the window resizes around the keyboard.
      this.setSoftInputMode(16);
      this.setContentView(contentView);
      // -2 is WRAP_CONTENT. On API 24+, the one-argument showAsDropDown replaces this height.
      this.setHeight(-2);
      BaseQuickAdapter quickAdapter = this.adapter;
      quickAdapter.setOnItemClickListener((clickedAdapter, clickedView, position) -> onItemClick(this, clickedAdapter, clickedView, position));
   }

   public final void dismissIfShowing() {
      if (this.isShowing()) {
         this.dismiss();
      }
   }

   public final void setListener(SearchResultListener listener) {
      this.listener = listener;
   }

   // On API 24+ the popup is limited to the visible space below the anchor.
   @Override
   public void showAsDropDown(View anchor) {
      if (Build.VERSION.SDK_INT >= 24) {
         Rect ret = new Rect();
         anchor.getGlobalVisibleRect(ret);
         // Height is the display height minus the anchor's bottom edge on screen. For example, a
         // 1920-pixel display with the anchor bottom at 300 gives 1620.
         this.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - ret.bottom);
      }

      super.showAsDropDown(anchor);
   }

   public final void showAt(View anchor) {
      // A second call while the popup is shown does nothing.
      if (!this.isShowing()) {
         // Calls the three-argument overload, which does not go through the override above. The
         // height set in setupView stays in effect.
         this.showAsDropDown(anchor, 0, 0);
      }
   }

   public final void showResults(List<String> results, String searchKey) {
      // A null or empty result list dismisses the popup instead of showing an empty list.
      if (results != null && results.size() > 0 && this.adapter != null) {
         SearchSuggestionAdapter suggestionAdapter = this.adapter;
         // The key is set before the data, so rows bound by setNewData already see the current
         // key.
         suggestionAdapter.setSearchKey(searchKey);
         suggestionAdapter = this.adapter;
         suggestionAdapter.setNewData(results);
      } else {
         this.dismissIfShowing();
      }
   }
}
