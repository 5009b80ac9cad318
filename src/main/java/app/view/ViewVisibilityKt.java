/*
 * Helpers that set a view to GONE (8), INVISIBLE (4) or VISIBLE (0), calling setVisibility only
 * when the state differs. Each returns the same view so calls can be chained.
 */
package app.view;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewVisibilityKt {
  public static final View makeGone(View $this$gone) {
    // A null view fails this parameter check before any change is made.
    Intrinsics.checkNotNullParameter($this$gone, "$this$gone");
    if($this$gone.getVisibility() != 8) {
      $this$gone.setVisibility(8);
    }

    return $this$gone;
  }

  public static final View makeInvisible(View $this$hide) {
    Intrinsics.checkNotNullParameter($this$hide, "$this$hide");
    if($this$hide.getVisibility() != 4) {
      $this$hide.setVisibility(4);
    }

    return $this$hide;
  }

  public static final View makeVisible(View $this$show) {
    Intrinsics.checkNotNullParameter($this$show, "$this$show");
    if($this$show.getVisibility() != 0) {
      $this$show.setVisibility(0);
    }

    return $this$show;
  }
}
