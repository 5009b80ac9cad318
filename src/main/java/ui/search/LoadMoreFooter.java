/*
 * Supplies the footer layout and the ids of its three state views: loading, load failed and load
 * ended. The adapter's load-more footer shows one of these at a time.
 */
package ui.search;

import androidx.compose.runtime.internal.StabilityInferred;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.raldebex.app.R;

@StabilityInferred(parameters = 0)
public final class LoadMoreFooter extends LoadMoreView {
   @Override
   public int getLoadEndViewId() {
      return R.id.load_more_load_end_view;
   }

   @Override
   public int getLoadFailViewId() {
      return R.id.load_more_load_fail_view;
   }

   @Override
   public int getLoadingViewId() {
      return R.id.load_more_loading_view;
   }

   @Override
   public int getLayoutId() {
      return R.layout.item_load_more;
   }
}
