/*
 * Builds an on-screen number pad in code. The constructor stacks four rows of three equal-width
 * cells: digits 1 to 9, then an empty cell, 0 and a delete icon. Tapping a digit passes its label
 * text to inputCallback, and tapping the icon runs deleteCallback. Both callbacks are set from
 * outside, and a null callback makes the tap do nothing. Each row is dpToPx(80) tall, and
 * onMeasure pins the total height to dpToPx(320), which is exactly four rows.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView;

import app.audioplayer.DrawableFactory;
import app.audioplayer.UiExtKt;

import colors.ColorUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class NumKeyboard extends LinearLayout {
   public Function1<? super String, Unit> inputCallback;
   public Function0<Unit> deleteCallback;

   public NumKeyboard(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, null);
   }

   public NumKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.setOrientation(1);
      LinearLayout row1 = new LinearLayout(context);
      // Rows fill the width, and their cells divide it through their layout weight.
      row1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, UiExtKt.dpToPx(80)));
      row1.addView(this.createKeyView("1"));
      row1.addView(this.createKeyView("2"));
      row1.addView(this.createKeyView("3"));
      LinearLayout row2 = new LinearLayout(context);
      row2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, UiExtKt.dpToPx(80)));
      row2.addView(this.createKeyView("4"));
      row2.addView(this.createKeyView("5"));
      row2.addView(this.createKeyView("6"));
      LinearLayout row3 = new LinearLayout(context);
      row3.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, UiExtKt.dpToPx(80)));
      row3.addView(this.createKeyView("7"));
      row3.addView(this.createKeyView("8"));
      row3.addView(this.createKeyView("9"));
      LinearLayout row4 = new LinearLayout(context);
      row4.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, UiExtKt.dpToPx(80)));
      // Empty placeholder cell left of "0"
      row4.addView(createDefaultKeyView$default(this, (Object)null, 1, (Object)null));
      row4.addView(this.createKeyView("0"));
      // Passing the drawable as an Integer makes createKeyView build an image cell instead of a
      // digit. Its click listener is attached here because createKeyView only wires clicks for
      // text keys.
      View v = this.createKeyView((Object)R.drawable.ic_pwd_delete);
      NumKeyboard keyboard = this;
      v.setOnClickListener(view -> onDeleteClick(keyboard, view));
      Unit unit = Unit.INSTANCE;
      row4.addView(v);
      this.addView((View)row1);
      this.addView((View)row2);
      this.addView((View)row3);
      this.addView((View)row4);
   }

   // Arguments whose bit is set in the mask fall back to their defaults.
   public NumKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * Bit 1 of the mask replaces key with null, which createKeyView turns into a blank cell with no
    * click listener; the constructor uses this for the cell left of 0.
    */
   public static View createDefaultKeyView$default(NumKeyboard keyboard, Object key, int mask, Object marker) {
      return keyboard.createKeyView((mask & 1) != 0 ? null : key);
   }

   /**
    * Reads the label at click time, so the callback receives exactly the text shown on the pressed
    * key, such as "7".
    */
   public static final void onKeyClick(NumKeyboard keyboard, TextView keyView, View view) {
      Intrinsics.checkNotNullParameter(keyboard, "this$0");
      Intrinsics.checkNotNullParameter(keyView, "$this_apply");
      Function1<String, Unit> callback = keyboard.getInputCallback();
      if (callback != null) {
         callback.invoke(keyView.getText().toString());
      }
   }

   public static final void onDeleteClick(NumKeyboard keyboard, View view) {
      Intrinsics.checkNotNullParameter(keyboard, "this$0");
      Function0<Unit> callback = keyboard.getDeleteCallback();
      if (callback != null) {
         callback.invoke();
      }
   }

   // An Integer key becomes an icon, a String key a digit button, anything else an empty cell.
   public final View createKeyView(Object key) {
      View keyView;
      if (key instanceof Integer) {
         SkinColorFilterImageView imageView = new SkinColorFilterImageView(this.getContext());
         keyView = imageView;
         imageView.setImageResource(((Number)key).intValue());
         imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      } else if (key instanceof String) {
         TextView textView = new TextView(this.getContext());
         keyView = textView;
         textView.setText((CharSequence)key);
         textView.setGravity(17);
         textView.setTextColor(ColorUtils.getColor(textView.getContext(), R.color.textColorPrimary));
         textView.setTextSize(32.0F);
         NumKeyboard keyboard = this;
         textView.setOnClickListener(view -> onKeyClick(keyboard, textView, view));
      } else {
         keyView = new View(this.getContext());
      }

      // Width 0 with weight 1 gives every cell in a row an equal share, so three cells each get a
      // third of the row width.
      keyView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, -1, 1.0F));
      // Every cell, including the blank one, gets the same ripple background.
      keyView.setBackground(DrawableFactory.createRippleDefaults(0, 0, Color.parseColor("#88888888"), 0, 0, 24, null));
      return keyView;
   }

   public final Function0<Unit> getDeleteCallback() {
      return this.deleteCallback;
   }

   @SuppressWarnings("unchecked")
   public final Function1<String, Unit> getInputCallback() {
      return (Function1<String, Unit>) this.inputCallback;
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The parent's height spec is replaced by a fixed dpToPx(320) size, so the keyboard keeps
      // the height of its four dpToPx(80) rows whatever space it is offered; the width is measured
      // as given.
      int newHeightSpec = MeasureSpec.makeMeasureSpec(UiExtKt.dpToPx(320), 1073741824);
      super.onMeasure(widthMeasureSpec, newHeightSpec);
   }

   public final void setDeleteCallback(Function0<Unit> deleteCallback) {
      this.deleteCallback = deleteCallback;
   }

   /**
    * The click handler reads this through getInputCallback on each tap, so replacing it takes
    * effect at the next key press.
    */
   public final void setInputCallback(Function1<? super String, Unit> inputCallback) {
      this.inputCallback = inputCallback;
   }
}
