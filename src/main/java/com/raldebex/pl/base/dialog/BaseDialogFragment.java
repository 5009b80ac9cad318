/*
 * Hosts a dialog inside a DialogFragment. The dialog comes from getCustomDialog, or else from an
 * anonymous BaseDialog.DialogForFragment whose width, height, background, corner radius, window
 * animation and dialog-manager flag are read back from this fragment's overridable getters.
 * onCreateView supplies the content view, either from the superclass or by inflating getLayoutId.
 * onActivityCreated then runs initView, initData and initEvent in that order, but only when a
 * content view exists. On dismissal the framework's own handling runs first, then an optional
 * listener stored through setOnDismissListener.
 */
package com.raldebex.pl.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog3.DialogCallback;
import app.util2.DensityUtils;

import com.raldebex.app.R;

import colors.ColorUtils;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseDialogFragment extends DialogFragment implements DialogCallback {

  /**
   * Defaults to the runtime subclass's simple name, so each concrete dialog is named by its own
   * class; setTAG can replace it.
   */
  protected String TAG = getClass().getSimpleName();
  /**
   * Root view produced by onCreateView; it stays null when neither the superclass nor getLayoutId
   * supplies one, and then onActivityCreated skips all three init hooks.
   */
  private View mContentView;

  public final View getMContentView() {
    return mContentView;
  }

  public final void setMContentView(View view) {
    mContentView = view;
  }

  private final int windowAnimStyleId = R.style.float_tip_anim;
  private final int dialogStyleResId = R.style.float_dialog;
  /**
   * Assigned on every onCreateDialog call and null before the first one.
   */
  private Dialog mDialog;
  public final Dialog getMDialog() {
    return mDialog;
  }

  public final void setMDialog(Dialog dialog) {
    mDialog = dialog;
  }
  private DialogInterface.OnDismissListener mOnDismissListener;

  @LayoutRes
  /**
   * Clears the subclasses' cache of looked-up views; this base keeps none.
   */
  public void _$_clearFindViewByIdCache () {
  }

  /**
   * Layout resource inflated as the content view; returning 0 means nothing is inflated.
   */
  public abstract int getLayoutId ();

  public abstract void initView (Bundle savedInstanceState);

  /**
   * A non-null return is used as the dialog as is, so none of the size, colour, radius or
   * animation getters below are applied to it by this class.
   */
  public Dialog getCustomDialog () {
    return null;
  }

  /**
   * Width in pixels from the qb_px_280 dimension, converted and rounded by getDimensionPixelSize.
   */
  public int getWidth () {
    return requireContext().getResources().getDimensionPixelSize(R.dimen.qb_px_280);
  }

  /**
   * WRAP_CONTENT (-2) lets the dialog's height follow its content.
   */
  public int getHeight () {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  public int getDialogStyleResId () {
    return dialogStyleResId;
  }

  public int getBackgroundColor () {
    return ColorUtils.getColor(getContext(), R.color.secondPageBackgroundColor);
  }

  public int getBackgroundRoundRadius () {
    // Corner radius of 4 dp, converted to pixels for the current screen by DensityUtils.
    return DensityUtils.dpToPx(getContext(), 4.0F);
  }

  public int getWindowAnimStyleId () {
    return windowAnimStyleId;
  }

  public boolean getNeedAddToDialogManager () {
    return true;
  }

  public void initData (Bundle savedInstanceState) {

  }

  public void initEvent () {

  }

  public final boolean useEventBus () {
    return false;
  }

  public final String getTAG() {
    return TAG;
  }

  public final void setTAG(String str) {
    TAG = str;
  }

  @Override
  public void onCreate (@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (useEventBus()) {
      if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
      }
    }
  }

  @NonNull @Override public Dialog onCreateDialog (@Nullable Bundle savedInstanceState) {
    // The custom dialog wins; the default dialog is built only when getCustomDialog returns null.
    mDialog = getCustomDialog();
    if (mDialog == null) {
      FragmentActivity requireActivity = requireActivity();
      int dialogStyleResId2 = getDialogStyleResId();
      Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
      // Each override reads the fragment's getter when the dialog calls it, so a subclass
      // overriding getWidth or getBackgroundColor here changes the default dialog without touching
      // BaseDialog.
      mDialog = new BaseDialog.DialogForFragment(requireActivity, dialogStyleResId2) {
        @Override
        public int getBackgroundColor() {
          return BaseDialogFragment.this.getBackgroundColor();
        }

        @Override
        public int getBackgroundRoundRadius() {
          return BaseDialogFragment.this.getBackgroundRoundRadius();
        }

        @Override
        public boolean getNeedAddToDialogManager() {
          return BaseDialogFragment.this.getNeedAddToDialogManager();
        }

        @Override
        public int getWidth() {
          return BaseDialogFragment.this.getWidth();
        }

        @Override
        public int getHeight() {
          return BaseDialogFragment.this.getHeight();
        }

        @Override
        public int getWindowAnimStyleId() {
          return BaseDialogFragment.this.getWindowAnimStyleId();
        }

      };
    }
    Dialog dialog = mDialog;
    // Both branches leave mDialog non-null, so this check only guards the @NonNull return
    // contract.
    Intrinsics.checkNotNull(dialog);
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    Intrinsics.checkNotNullParameter(dialog, "dialog");
    // The framework's dismissal handling runs before the stored listener is notified.
    super.onDismiss(dialog);
    DialogInterface.OnDismissListener onDismissListener = mOnDismissListener;
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void onActivityCreated (@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Guard: without a content view there are no views for initView to bind, so all three hooks
    // are skipped together.
    if (mContentView != null) {
      initView(savedInstanceState);
      initData(savedInstanceState);
      initEvent();
    }
  }

  @Override
  public View onCreateView (
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // A view from the superclass is preferred; only when it gives none is the layout inflated.
    this.mContentView = super.onCreateView(inflater, container, savedInstanceState);
    if (mContentView == null) {
      mContentView = super.onCreateView(inflater, container, savedInstanceState);
      int layoutId = getLayoutId();
      // A layout id of 0 leaves mContentView as the superclass returned it, which may be null.
      if (layoutId != 0) {
        // attachToRoot is false because the dialog, not the container, adds the view.
        mContentView = inflater.inflate(layoutId, container, false);
      }
    }
    return mContentView;
  }

  @Override public void onDestroy () {
    super.onDestroy();
    if (useEventBus()) {
      if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
      }
    }
  }

  /**
   * Only one listener is kept; a later call replaces the earlier one, and null clears it.
   */
  public final void setOnDismissListener(DialogInterface.OnDismissListener d) {
    mOnDismissListener = d;
  }
}
