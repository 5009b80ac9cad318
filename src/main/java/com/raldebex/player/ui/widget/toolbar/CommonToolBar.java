/*
 * A title bar widget that inflates a layout holding a back icon, a title and a right-side
 * container, and forwards clicks on the back icon and on right-side views to a TitleBarCallback.
 * Right-side content comes either from icon resources in setRightIcons, which are built, styled
 * and stored by position, or from caller-supplied views in setRightViews and addRightView, all
 * passed through initRightChildView. onMeasure fixes the width to the screen width and the height
 * to either a custom value or 56dp plus the status bar height. applySkin re-tints the back icon
 * and title and cascades to skinnable children unless skinning has been switched off.
 */
package com.raldebex.player.ui.widget.toolbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView;

import app.audioplayer.StatusBarUtils;
import app.audioplayer.UiExtKt;
import app.download2.ViewUtils;
import app.util2.DensityUtils;
import colors.ColorUtils;

import java.util.HashMap;
import java.util.Iterator;

import skin2.SkinManager;

import skin.Skinnable;

import titlebar.TitleBarCallback;

/**
 * 通用标题栏
 * 左边返回图标样式一致
 */


@StabilityInferred(parameters = 0)
public final class CommonToolBar extends ConstraintLayout implements Skinnable {

//   应用皮肤
   private boolean shouldApplySkin = true;

//   标题栏回调
   private TitleBarCallback toolBarCallback;

//   是否设置padding
   private boolean focusSetPadding;

//   自定义高度
   private int customHeight;

   /**
    * Maps each icon's position from the last setRightIcons call to its view. The keys are boxed
    * indices 0, 1, 2 and so on, not resource ids, and the map is cleared and rebuilt on every
    * setRightIcons call.
    */
   private final HashMap rightIconViewMap = new HashMap();

   public CommonToolBar(Context context) {
      this(context, null, 0);
   }

   public CommonToolBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public CommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      // Lets window insets apply to this view. The status bar top padding is still set explicitly
      // in onMeasure whenever shouldSetPadding holds.
      super.setFitsSystemWindows(true);
      // Inflates with this view as parent, so ivLeft, tvTitle and llRightContainer become
      // descendants that the findViewById calls below can reach.
      LayoutInflater.from(context).inflate(R.layout.view_title, (ViewGroup) this);
      ((ImageView) this.findViewById(R.id.ivLeft)).setImageResource(R.drawable.ic_navi_back);

      ((ImageView) this.findViewById(R.id.ivLeft)).setOnClickListener((view) -> {
         // The callback is read at click time, so setToolBarCallback may be called after
         // construction. With no callback set, the click does nothing.
         TitleBarCallback callback = this.getToolBarCallback();
         if (callback != null) {
            callback.onTitleLeftIconClick();
         }

      });

      ((ImageView) this.findViewById(R.id.ivLeft)).setRotationY((float) context.getResources().getInteger(R.integer.angle_rtl_180));
      // Gives the back icon the same 45dp square, centered-inside scaling and selectable
      // background that right-side image views get.
      ImageView leftIcon = (ImageView) this.findViewById(R.id.ivLeft);
      this.setImageParams(leftIcon);

      // Tints the back icon once at construction. applySkin repeats this on later skin changes.
      SkinManager.Companion apply = SkinManager.Companion;
      ImageView downview = (ImageView) findViewById(R.id.ivLeft);
      apply.applyIconTint(downview);

      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
   }

   /**
    * Prepares a right-side view before it joins the container. A view without an id (-1) gets a
    * generated one. Image views get the shared 45dp icon settings. Text views get the primary
    * color, 10dp padding on every side, 16sp text and a selectable background. Any other view type
    * is added unchanged.
    */
   private void initRightChildView(View view) {
      if (view.getId() == -1) {
         view.setId(ViewCompat.generateViewId());
      }

      if (view instanceof ImageView) {
         this.setImageParams((ImageView) view);
      } else if (view instanceof TextView) {
         ((TextView) view).setTextColor(ColorUtils.getColor(this.getContext(), R.color.colorPrimary));
         int padding = DensityUtils.dp2px(this.getContext(), 10.0F);
         view.setPadding(padding, padding, padding, padding);
         ((TextView) view).setTextSize(16.0F);
         ((TextView) view).setBackground(ColorUtils.getDrawable(this.getContext(), R.drawable.selectable_item_background));
      }

   }

   /**
    * Top padding is always wanted on API level 19. On every other level it is wanted only when
    * focusSetPadding has been set true.
    */
   private boolean shouldSetPadding() {
      boolean result;
      if (Build.VERSION.SDK_INT != 19) {
         if (this.focusSetPadding) {
            result = true;
            return result;
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public void _$_clearFindViewByIdCache() {
   }

   /**
    * Appends after the existing right-side views without clearing them and without attaching a
    * click listener, so clicks on this view reach the callback only if the caller wires them.
    */
   public final void addRightView(View view) {
      this.initRightChildView(view);
      ((LinearLayout) this.findViewById(R.id.llRightContainer)).addView(view);

   }

   @Override
   public void applySkin() {
      // When skinning is disabled, nothing is re-tinted, neither the title color nor any child.
      if (!this.shouldApplySkin) {
         return;
      }

      SkinManager.Companion apply = SkinManager.Companion;
      ImageView downview = (ImageView) findViewById(R.id.ivLeft);
      apply.applyIconTint(downview);
      ((TextView) this.findViewById(R.id.tvTitle)).setTextColor(ColorUtils.getColor(this.getContext(), R.color.textColorPrimary));
      // The first loop walks the toolbar's direct children. The second loop then walks the right
      // container's children separately.
      int i = 0;

      for (int j = this.getChildCount(); i < j; ++i) {
         View view = getChildAt(i);
         // A clickable child gets its selectable background reset before a skinnable child
         // re-skins itself, so the skin's own styling is applied last.
         if (view.isClickable()) {
            ViewUtils.setSelectableBackgroundDefaults(view, false, 1, null);
         }

         if (view instanceof Skinnable) {
            Skinnable skinnable = (Skinnable) view;
            skinnable.applySkin();
         }
      }

      LinearLayout rightContainer = (LinearLayout) this.findViewById(R.id.llRightContainer);
      i = 0;

      for (int j = rightContainer.getChildCount(); i < j; ++i) {
         View rightChildView = ((LinearLayout) this.findViewById(R.id.llRightContainer)).getChildAt(i);
         if (rightChildView.isClickable()) {
            ViewUtils.setSelectableBackgroundDefaults(rightChildView, false, 1, null);
         }

         if (rightChildView instanceof Skinnable) {
            Skinnable skinnable = (Skinnable) rightChildView;
            skinnable.applySkin();
         }
      }

   }

   public final int getCustomHeight() {
      return this.customHeight;
   }

   public final boolean getFocusSetPadding() {
      return this.focusSetPadding;
   }

   public final ViewGroup getRightContainer() {
      LinearLayout container = (LinearLayout) this.findViewById(R.id.llRightContainer);
      return (ViewGroup) container;
   }

   /**
    * Looks up by the position key stored in setRightIcons, so the argument is matched against
    * indices 0..n-1. It returns null when no icon was stored under that key.
    */
   public final SkinColorFilterImageView getRightIconView(int iconRes) {
      return (SkinColorFilterImageView) this.rightIconViewMap.get(iconRes);
   }

   public final boolean getShouldApplySkin() {
      return this.shouldApplySkin;
   }

   public final TitleBarCallback getToolBarCallback() {
      return this.toolBarCallback;
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int height;
      // On every measure pass where shouldSetPadding holds, the top padding is reset to the
      // current status bar height. Otherwise the existing padding is left as it is.
      if (this.shouldSetPadding()) {
         Context context = this.getContext();
         this.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
      }

      // With no custom height, the height is 56dp plus the status bar height when padding applies.
      // For example, at 3x density with a 72px status bar, this gives 168 + 72 = 240px. A custom
      // height is used as given in pixels, and any status bar padding then sits inside it.
      if (this.customHeight == 0) {
         height = UiExtKt.dpToPx(56);
         int statusBarHeight = 0;
         if (this.shouldSetPadding()) {
            Context context = this.getContext();
            statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
         }

         height += statusBarHeight;
      } else {
         height = this.customHeight;
      }

      // Both specs use exact mode (1 << 30), so the parent's requested size is ignored. The width
      // becomes the screen width and the height becomes the value computed above.
      super.onMeasure(MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(this.getContext()), 1073741824), MeasureSpec.makeMeasureSpec(height, 1073741824));
   }

   public final void removeRightView(View view) {
      LinearLayout container = (LinearLayout) this.findViewById(R.id.llRightContainer);
      container.removeView(view);

   }

   public final void setCustomHeight(int customHeight) {
      this.customHeight = customHeight;
   }

   public final void setFocusSetPadding(boolean focusSetPadding) {
      this.focusSetPadding = focusSetPadding;
   }

   /**
    * Existing layout params are resized in place, which keeps their type and any constraints. A
    * view with no params gets new ConstraintLayout params of 45dp by 45dp.
    */
   public final void setImageParams(ImageView imageView) {
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      if (imageView.getLayoutParams() != null) {
         imageView.getLayoutParams().width = UiExtKt.dpToPx(45);
         imageView.getLayoutParams().height = UiExtKt.dpToPx(45);
      } else {
         ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(UiExtKt.dpToPx(45), UiExtKt.dpToPx(45));
         imageView.setLayoutParams(layoutParams);
      }

      ViewUtils.setSelectableBackgroundDefaults(imageView, false, 1, null);

   }

   public final void setLeftIconResource(int resId) {
      ((ImageView) this.findViewById(R.id.ivLeft)).setImageResource(resId);
   }

   public final void setLeftIconVisibility(int visibility) {
      ((ImageView) this.findViewById(R.id.ivLeft)).setVisibility(visibility);
   }

   /**
    * Replaces all right-side content with one icon per resource id, in argument order. For
    * setRightIcons(a, b), clicking the icon for b reports index 1 to onTitleRightViewClick, and
    * getRightIconView(1) returns that icon. A call with no ids just empties the container and the
    * map.
    */
   public final void setRightIcons(int... resIds) {
      ((LinearLayout) this.findViewById(R.id.llRightContainer)).removeAllViews();
      this.rightIconViewMap.clear();

      Iterator iterator = ArraysKt.withIndex(resIds).iterator();

      while (iterator.hasNext()) {
         IndexedValue resId = (IndexedValue) iterator.next();
         SkinColorFilterImageView iconView = new SkinColorFilterImageView(this.getContext());

         SkinColorFilterImageView view = iconView;
         view.setImageResource(((Number) resId.getValue()).intValue());
         view.setOnClickListener((v) -> {
            TitleBarCallback callback = this.getToolBarCallback();
            if (callback != null) {
               // Each iteration captures its own IndexedValue, so each listener reports the index
               // of its own icon.
               callback.onTitleRightViewClick(v, resId.getIndex());
            }

         });
         this.initRightChildView((View) view);
         ((LinearLayout) this.findViewById(R.id.llRightContainer)).addView((View) view);
         // Stored only after the view is in the container, keyed by its position.
         this.rightIconViewMap.put(resId.getIndex(), view);
      }

   }

   /**
    * An index past the last child is ignored.
    */
   public final void setRightViewVisibilityByPosition(int visibility, int indexAt) {
      if (indexAt <= ((LinearLayout) this.findViewById(R.id.llRightContainer)).getChildCount() - 1) {
         ((LinearLayout) this.findViewById(R.id.llRightContainer)).getChildAt(indexAt).setVisibility(visibility);
      }

   }

   /**
    * Replaces the right-side content with the given views. Any click listener they already have is
    * overwritten, so clicks report the view's array index to the callback.
    */
   public final void setRightViews(View[] views) {
      ((LinearLayout) this.findViewById(R.id.llRightContainer)).removeAllViews();

      for (IndexedValue entry : ArraysKt.withIndex(views)) {
         ((View) entry.getValue()).setOnClickListener((v) -> {
            TitleBarCallback callback = this.getToolBarCallback();
            if (callback != null) {
               callback.onTitleRightViewClick(v, entry.getIndex());
            }

         });
         this.initRightChildView((View) entry.getValue());
         ((LinearLayout) this.findViewById(R.id.llRightContainer)).addView((View) entry.getValue());
      }

   }

   /**
    * Shows or hides the whole container at once, whereas setRightViewVisibilityByPosition changes
    * one child.
    */
   public final void setRightViewsVisibility(int visibility) {
      ((LinearLayout) this.findViewById(R.id.llRightContainer)).setVisibility(visibility);

   }

   public final void setShouldApplySkin(boolean shouldApplySkin) {
      this.shouldApplySkin = shouldApplySkin;
      // Turning skinning off also removes the tint already on the back icon. Turning it back on
      // does not re-tint anything until applySkin runs.
      if (!this.shouldApplySkin) {
         ((ImageView) this.findViewById(R.id.ivLeft)).clearColorFilter();
      }
   }

   public final void setSingleLine() {
      ((TextView)findViewById(R.id.tvTitle)).setSingleLine();
   }

   public final String getTitle() {
      return ((TextView) this.findViewById(R.id.tvTitle)).getText().toString();
   }

   public final void setTitle(String title) {
      ((TextView) this.findViewById(R.id.tvTitle)).setText((CharSequence) title);

   }

   public final void setTitleColor(int color) {
      ((TextView) this.findViewById(R.id.tvTitle)).setTextColor(color);
   }


   /**
    * Sets the title's gravity and picks a matching text alignment. When the gravity contains every
    * bit of the first mask, alignment 5 is used; when it contains every bit of the second,
    * alignment 6 is used. In both cases the title is padded after layout so its text clears the
    * back icon and the right container.
    */
   public final void setTitleGravity(int gravity) {
      TextView titleView = (TextView) this.findViewById(R.id.tvTitle);
      ((TextView) this.findViewById(R.id.tvTitle)).setGravity(gravity);
      // 4 = center, 5 = view start, 6 = view end
      int textAlignment = 4;
      // The first mask is checked first, so a gravity containing the bits of both masks takes this
      // branch.
      if ((gravity & 8388611) == 8388611) {
         // Pad the title once laid out so it clears the left icon and the right container
         ((ImageView) this.findViewById(R.id.ivLeft)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The start padding is a fixed 45dp, matching the icon size from setImageParams. The
            // end padding is the right container's width at that layout. The listener removes
            // itself, so this runs once per call.
            @Override
            public void onGlobalLayout() {
               ((TextView) CommonToolBar.this.findViewById(R.id.tvTitle)).setPaddingRelative(UiExtKt.dpToPx(45), 0, ((LinearLayout) CommonToolBar.this.findViewById(R.id.llRightContainer)).getWidth(), 0);
               ((ImageView) CommonToolBar.this.findViewById(R.id.ivLeft)).getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
            }
         });
         textAlignment = 5;
      } else if ((gravity & 8388613) == 8388613) {
         ((LinearLayout) this.findViewById(R.id.llRightContainer)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Here both paddings come from measured widths, of the back icon and of the right
            // container. The listener is attached to the right container rather than to the icon.
            @Override
            public void onGlobalLayout() {
               ((TextView) CommonToolBar.this.findViewById(R.id.tvTitle)).setPaddingRelative(((ImageView) CommonToolBar.this.findViewById(R.id.ivLeft)).getWidth(), 0, ((LinearLayout) CommonToolBar.this.findViewById(R.id.llRightContainer)).getWidth(), 0);
               ((LinearLayout) CommonToolBar.this.findViewById(R.id.llRightContainer)).getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
            }
         });
         textAlignment = 6;
      }

      // Any other gravity keeps the centered alignment.
      titleView.setTextAlignment(textAlignment);

   }

   public final void setToolBarCallback(TitleBarCallback toolBarCallback) {
      this.toolBarCallback = toolBarCallback;
   }
}
