/*
 * Builds a confirm or cancel tip dialog on BaseDialog. Constructors and setters fill in the title,
 * message, sub-message, button texts and three display flags, and initView reads them once to fill
 * the dialog_normal_tip layout. An empty title, message or sub-message hides its view, and an
 * empty button text keeps the layout's own label. The positive button calls onConfirm and then
 * dismisses. The negative button cancels, and the cancel listener set in initView turns every
 * cancel into onCancel. Setters only change fields, so calls made after initView do not change
 * views already built.
 */
package com.raldebex.pl.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raldebex.app.R;

import colors.ColorUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class NormalTipDialog extends BaseDialog {
  /**
   * Defaults to the empty string, so a dialog built without a title has tvTitle hidden with GONE
   * by initView.
   */
  private String title = "";
  private CharSequence msg;
  private CharSequence subMsg;
  private String positiveText;
  private String negativeText;
  /**
   * When true, the negative button is made INVISIBLE, which hides it but keeps its space.
   */
  private boolean isHideNegative;
  private boolean isHideTitle;
  /**
   * When true, the negative button text is recoloured to textColorPrimaryDark.
   */
  private boolean weakenNegative;
  private NormalClickListener normalClickListener;

  public NormalTipDialog (Context context) {
    super(context, 0, 0, 6, null);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  public NormalTipDialog (
      Context context,
      String msg,
      NormalClickListener normalClickListener
  ) {
    this(context);
    Intrinsics.checkNotNullParameter(msg, "msg");
    Intrinsics.checkNotNullParameter(normalClickListener, "normalClickListener");
    Intrinsics.checkNotNull(context);
    this.msg = msg;
    this.normalClickListener = normalClickListener;
  }

  public NormalTipDialog (
      Context context,
      String title,
      CharSequence msg,
      NormalClickListener normalClickListener,
      String positiveText,
      String negativeText,
      boolean isHideNegative,
      boolean isHideTitle,
      boolean weakenNegative
  ) {
    this(context);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(msg, "msg");
    Intrinsics.checkNotNullParameter(normalClickListener, "normalClickListener");
    this.title = title;
    this.msg = msg;
    this.positiveText = positiveText;
    this.negativeText = negativeText;
    this.isHideNegative = isHideNegative;
    this.isHideTitle = isHideTitle;
    this.normalClickListener = normalClickListener;
    this.weakenNegative = weakenNegative;
  }

  // Default-argument bridge: each set bit in i2 replaces that argument with its default.
  public NormalTipDialog (
      Context context,
      String title,
      CharSequence msg,
      NormalClickListener normalClickListener,
      String positiveText,
      String negativeText,
      boolean isHideNegative,
      boolean isHideTitle,
      boolean weakenNegative,
      int i2,
      DefaultConstructorMarker defaultConstructorMarker
  ) {
    // Bits 1 to 8 cover context, title, msg and listener, which have no defaults and are not read.
    // Example: i2 = 48 (16 + 32) passes null for both button texts and keeps the three flags.
    this(context, title, msg, normalClickListener, (i2 & 16) != 0 ? null : positiveText,
        (i2 & 32) != 0 ? null : negativeText,
        (i2 & 64) != 0 ? false : isHideNegative, (i2 & 128) != 0 ? false : isHideTitle,
        (i2 & 256) != 0 ? false : weakenNegative);
  }

  public NormalTipDialog (
      Context context,
      String title,
      CharSequence msg,
      CharSequence subMsg,
      NormalClickListener normalClickListener,
      String positiveText,
      String negativeText,
      boolean isHideNegative,
      boolean isHideTitle,
      boolean weakenNegative
  ) {
    this(context);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(msg, "msg");
    Intrinsics.checkNotNullParameter(normalClickListener, "normalClickListener");
    this.title = title;
    this.msg = msg;
    this.subMsg = subMsg;
    this.positiveText = positiveText;
    this.negativeText = negativeText;
    this.isHideNegative = isHideNegative;
    this.isHideTitle = isHideTitle;
    this.normalClickListener = normalClickListener;
    this.weakenNegative = weakenNegative;
  }

  // Default-argument bridge: each set bit in i2 replaces that argument with its default.
  public NormalTipDialog (
      Context context,
      String title,
      CharSequence msg,
      CharSequence subMsg,
      NormalClickListener normalClickListener,
      String positiveText,
      String negativeText,
      boolean isHideNegative,
      boolean isHideTitle,
      boolean weakenNegative,
      int i2,
      DefaultConstructorMarker defaultConstructorMarker
  ) {
    // Here bit 8 defaults subMsg and bits 32 to 512 default positiveText through weakenNegative;
    // bit 16 is not read. Example: i2 = 520 (8 + 512) gives a null subMsg and weakenNegative
    // false.
    this(
        context,
        title,
        msg,
        (i2 & 8) != 0 ? null : subMsg,
        normalClickListener,
        (i2 & 32) != 0 ? null : positiveText,
        (i2 & 64) != 0 ? null : negativeText,
        (i2 & 128) != 0 ? false : isHideNegative,
        (i2 & 256) != 0 ? false : isHideTitle,
        (i2 & 512) != 0 ? false : weakenNegative);
  }

  public final String getTitle () {
    return title;
  }

  public final void setTitle (String str) {
    // A null title is rejected with an exception, so title stays non-null.
    Intrinsics.checkNotNullParameter(str, "<set-?>");
    this.title = str;
  }

  public final CharSequence getMsg () {
    return msg;
  }

  public final void setMsg (CharSequence charSequence) {
    msg = charSequence;
  }

  public final CharSequence getSubMsg () {
    return subMsg;
  }

  public final void setSubMsg (CharSequence charSequence) {
    subMsg = charSequence;
  }

  public final String getPositiveText () {
    return positiveText;
  }

  public final void setPositiveText (String str) {
    positiveText = str;
  }

  public final String getNegativeText () {
    return negativeText;
  }

  public final void setNegativeText (String str) {
    negativeText = str;
  }

  public final boolean isHideNegative () {
    return isHideNegative;
  }

  public final void setHideNegative (boolean bool) {
    isHideNegative = bool;
  }

  public final boolean isHideTitle () {
    return isHideTitle;
  }

  public final void setHideTitle (boolean bool) {
    isHideTitle = bool;
  }

  public final boolean getWeakenNegative () {
    return weakenNegative;
  }

  public final void setWeakenNegative (boolean bool) {
    weakenNegative = bool;
  }

  public final NormalClickListener getNormalClickListener () {
    return normalClickListener;
  }

  public final void setNormalClickListener (NormalClickListener normalClickListener) {
    this.normalClickListener = normalClickListener;
  }

  @Override public int getLayoutId () {
    return R.layout.dialog_normal_tip;
  }

  @Override public void initView (@Nullable Bundle bundle) {
    // i3 records whether the sub-message is shown (0) or hidden (8), and i2 becomes the visibility
    // applied to tvSubContent: 8 (GONE) when subMsg is empty, 0 (VISIBLE) otherwise.
    int i2 = 8;
    int i3 = 0;
    // Visibility 8 is View.GONE, so an empty title takes up no space.
    if (TextUtils.isEmpty(this.title)) {
      ((TextView) findViewById(R.id.tvTitle)).setVisibility(8);
    } else {
      ((TextView) findViewById(R.id.tvTitle)).setText(this.title);
    }
    // TextUtils.isEmpty treats null and "" alike, so a message set to null through setMsg also
    // hides tvContent.
    if (TextUtils.isEmpty(this.msg)) {
      TextView textView = (TextView) findViewById(R.id.tvContent);
      Intrinsics.checkNotNullExpressionValue(textView, "tvContent");
      textView.setVisibility(8);
    } else {
      ((TextView) findViewById(R.id.tvContent)).setText(this.msg);
    }
    if (TextUtils.isEmpty(this.subMsg)) {
      i3 = 8;
    } else {
      ((TextView) findViewById(R.id.tvSubContent)).setText(this.subMsg);
    }
    TextView textView2 = (TextView) findViewById(R.id.tvSubContent);
    Intrinsics.checkNotNullExpressionValue(textView2, "tvSubContent");
    if (i3 == 0) {
      i2 = 0;
    }
    textView2.setVisibility(i2);
    // An empty or null text keeps the label defined in the layout rather than blanking the button.
    if (!TextUtils.isEmpty(this.positiveText)) {
      ((TextView) findViewById(R.id.tvPositive)).setText(this.positiveText);
    }
    if (!TextUtils.isEmpty(this.negativeText)) {
      ((TextView) findViewById(R.id.tvNegative)).setText(this.negativeText);
    }
    if (this.isHideNegative) {
      ((TextView) findViewById(R.id.tvNegative)).setVisibility(4);
    }
    if (this.weakenNegative) {
      ((TextView) findViewById(R.id.tvNegative)).setTextColor(
          ColorUtils.getColor(getContext(), R.color.textColorPrimaryDark));
    }
    // This runs after the title step. With an empty title, tvTitle goes from GONE to INVISIBLE and
    // reserves its space again; with a title, the text is set but not shown.
    if (this.isHideTitle) {
      ((TextView) findViewById(R.id.tvTitle)).setVisibility(4);
    }
    ((TextView) findViewById(R.id.tvPositive)).setOnClickListener(
        view -> {
          Intrinsics.checkNotNullParameter(this, "this$0");
          NormalTipDialog.NormalClickListener normalClickListener = this.normalClickListener;
          if (normalClickListener != null) {
            normalClickListener.onConfirm();
          }
          // The listener runs before dismiss, and dismiss does not fire the cancel listener, so a
          // confirm never also reports onCancel.
          this.dismiss();
        });
    ((TextView) findViewById(R.id.tvNegative)).setOnClickListener(
        view -> {
          Intrinsics.checkNotNullParameter(this, "this$0");
          // cancel is used instead of dismiss so the cancel listener below reports onCancel; the
          // dialog is then dismissed.
          this.cancel();
        });
    // Registered once in initView, so cancels from the negative button and from any other cancel
    // path all reach onCancel.
    setOnCancelListener(
        dialogInterface -> {
          Intrinsics.checkNotNullParameter(this, "this$0");
          NormalTipDialog.NormalClickListener normalClickListener = this.normalClickListener;
          if (normalClickListener != null) {
            normalClickListener.onCancel();
          }
        });
  }

  /**
   * Callback for the two buttons; both methods must be implemented by Java callers.
   */
  public interface NormalClickListener {
    void onConfirm ();

    public void onCancel ();
    public static final class DefaultImpls {
      /**
       * Default confirm does nothing beyond rejecting a null receiver.
       */
      public static void onConfirm (NormalTipDialog.NormalClickListener normalClickListener) {
        Intrinsics.checkNotNullParameter(normalClickListener, "this");
      }

      /** Cancel has no default action. */
      public static void onCancel (NormalTipDialog.NormalClickListener normalClickListener) {
        Intrinsics.checkNotNullParameter(normalClickListener, "this");
      }

    }
  }

}
