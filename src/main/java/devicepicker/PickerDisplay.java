/*
 * Shows the device list in one of two forms: a ListPopupWindow anchored to a view, picked when
 * ResourceUtil.isDarkThemeSupported holds, or otherwise a plain Dialog with a title header.
 * Callers use create, then show, then refresh as the list changes, and dismiss; both forms report
 * dismissal through the PopupWindow.OnDismissListener passed to show. Layouts, ids, dimensions and
 * drawables all come from ResourceUtil.getResId, which yields 0 when a resource is absent, so
 * optional pieces are checked before use.
 */
package devicepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class PickerDisplay {
   /**
    * The choice is made per call, so each showDialog gets a fresh instance of whichever form the
    * device and resources allow.
    */
   public static PickerDisplay create(Context context) {
      return ResourceUtil.isDarkThemeSupported(context) ? new PickerDisplay.PopupPickerDisplay() : new PickerDisplay.DialogPickerDisplay();
   }

   public abstract void dismiss();

   public abstract void show(Context context, View anchorView, ArrayAdapter adapter, AdapterView.OnItemClickListener listener, PopupWindow.OnDismissListener dismissListener, String title, String subTitle, View headerView);

   public abstract boolean isShowing();

   /**
    * Called after the device list changes so a showing display can adjust to it.
    */
   public abstract void refresh();

   public static class DialogPickerDisplay extends PickerDisplay {
      private PopupWindow.OnDismissListener dismissListener;
      private Dialog dialog;
      /**
       * Adapts the dialog's dismiss callback to the PopupWindow-style listener, so DevicePicker
       * handles both forms alike; it fires on any dismissal, including a cancel.
       */
      DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            if (DialogPickerDisplay.this.dismissListener != null) {
               DialogPickerDisplay.this.dismissListener.onDismiss();
            }

         }
      };

      @Override
      public void dismiss() {
         if (this.dialog != null) {
            this.dialog.dismiss();
         }

      }

      @Override
      public void show(Context context, View anchorView, ArrayAdapter adapter, AdapterView.OnItemClickListener listener, PopupWindow.OnDismissListener dismissListener, String title, String subTitle, View headerView) {
         this.dismissListener = dismissListener;
         View contentView = this.createContentView(context, title, subTitle);
         this.dialog = new Dialog(context);
         // Feature 1 is Window.FEATURE_NO_TITLE; the title comes from the inflated title layout
         // instead.
         this.dialog.requestWindowFeature(1);
         this.dialog.setContentView(contentView);
         // Touching outside or pressing back cancels the dialog, which also dismisses it and so
         // reaches dismissListener.
         this.dialog.setCanceledOnTouchOutside(true);
         this.dialog.setCancelable(true);
         this.dialog.setOnDismissListener(this.dialogDismissListener);
         // Views are looked up after setContentView; the empty view is optional and, when present,
         // the list shows it while the adapter has no rows.
         View empty = this.dialog.findViewById(android.R.id.empty);
         ListView list = (ListView)this.dialog.findViewById(ResourceUtil.getResId(context, "id", "deviceList"));
         list.setAdapter(adapter);
         list.setOnItemClickListener(listener);
         if (empty != null) {
            list.setEmptyView(empty);
         }

         this.dialog.show();
      }

      @Override
      public boolean isShowing() {
         return this.dialog != null && this.dialog.isShowing();
      }

      @Override
      public void refresh() {
      }

      /**
       * Stacks the title layout above the list layout in a LinearLayout; orientation 1 is
       * vertical.
       */
      public final View createContentView(Context context, String titleText1, String titleText2) {
         LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
         View contentView = inflater.inflate(ResourceUtil.getResId(context, "layout", "devicepicker_list"), (ViewGroup)null);
         LinearLayout linearLayout = new LinearLayout(context);
         linearLayout.setOrientation(1);
         View titleView = inflater.inflate(ResourceUtil.getResId(context, "layout", "devicepicker_title"), (ViewGroup)null);
         ((TextView)titleView.findViewById(ResourceUtil.getResId(context, "id", "title_text1"))).setText(titleText1);
         ((TextView)titleView.findViewById(ResourceUtil.getResId(context, "id", "title_text2"))).setText(titleText2);
         linearLayout.addView(titleView);
         linearLayout.addView(contentView);
         // The divider is optional in the list layout; when present it gets the divider color
         // drawable.
         View divider = contentView.findViewById(ResourceUtil.getResId(context, "id", "divider"));
         if (divider != null) {
            divider.setBackgroundResource(ResourceUtil.getResId(context, "drawable", "divider_color"));
         }

         return linearLayout;
      }
   }

   public static class PopupPickerDisplay extends PickerDisplay {
      /**
       * Kept from show so refresh can recount rows and read dimensions again.
       */
      ListPopupWindow popupWindow;
      Context context;
      ArrayAdapter adapter;

      @Override
      public void dismiss() {
         if (this.popupWindow != null) {
            this.popupWindow.dismiss();
         }

      }

      @Override
      public void show(Context context, View anchorView, ArrayAdapter adapter, AdapterView.OnItemClickListener listener, PopupWindow.OnDismissListener dismissListener, String title, String subTitle, View headerView) {
         this.context = context;
         this.adapter = adapter;
         View headerContentView = this.createHeaderView(context, title, subTitle);
         this.popupWindow = new ListPopupWindow(context);
         // A null header, from a missing header layout, leaves the popup without a prompt view.
         if (headerContentView != null) {
            this.popupWindow.setPromptView(headerContentView);
         }

         this.popupWindow.setAdapter(adapter);
         this.popupWindow.setAnchorView(anchorView);
         this.popupWindow.setWidth(context.getResources().getDimensionPixelSize(ResourceUtil.getResId(context, "dimen", "popupWindowWidth")));
         // Starts at the minimum height; refresh switches to wrap-content once rows exist.
         this.popupWindow.setHeight(context.getResources().getDimensionPixelSize(ResourceUtil.getResId(context, "dimen", "popupWindowMinHeight")));
         this.popupWindow.setModal(true);
         Drawable popupDrawable = context.getResources().getDrawable(ResourceUtil.getResId(context, "drawable", "popup_destination_picker_amazon_dark"));
         this.popupWindow.setBackgroundDrawable(popupDrawable);
         // This is a resource id, not pixels: 0 means the dimension is absent and the default
         // offset stays; otherwise it is converted to pixels.
         int vOffset = ResourceUtil.getResId(context, "dimen", "popupWindowVerticalOffset");
         if (vOffset > 0) {
            int offsetVal = context.getResources().getDimensionPixelSize(vOffset);
            this.popupWindow.setVerticalOffset(offsetVal);
         }

         this.popupWindow.setOnItemClickListener(listener);
         this.popupWindow.setOnDismissListener(dismissListener);
         this.popupWindow.show();
         // The ListView exists only after show, so divider styling is applied afterwards.
         ListView listView = this.popupWindow.getListView();
         Drawable divider = context.getResources().getDrawable(ResourceUtil.getResId(context, "drawable", "divider_color"));
         listView.setDivider(divider);
         listView.setDividerHeight(context.getResources().getDimensionPixelSize(ResourceUtil.getResId(context, "dimen", "dividerHeight")));
         listView.setHeaderDividersEnabled(false);
         listView.setFooterDividersEnabled(false);
      }

      @Override
      public boolean isShowing() {
         return this.popupWindow != null && this.popupWindow.isShowing();
      }

      @Override
      public void refresh() {
         if (this.isShowing()) {
            if (this.adapter.getCount() > 0) {
               // -2 is ViewGroup.LayoutParams.WRAP_CONTENT: with rows the popup fits its content,
               // with none it falls back to the minimum height.
               this.popupWindow.setHeight(-2);
            } else {
               this.popupWindow.setHeight(this.context.getResources().getDimensionPixelSize(ResourceUtil.getResId(this.context, "dimen", "popupWindowMinHeight")));
            }

            // Calling show on a showing ListPopupWindow updates it in place, applying the new
            // height.
            this.popupWindow.show();
         }

      }

      public final View createHeaderView(Context context, String titleText1, String titleText2) {
         LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
         int resId = ResourceUtil.getResId(context, "layout", "list_popup_window_header");
         // 0 means the layout is missing; null tells show to skip the prompt view.
         if (resId == 0) {
            return null;
         } else {
            View view = inflater.inflate(resId, (ViewGroup)null);
            ((TextView)view.findViewById(android.R.id.text1)).setText(titleText1);
            ((TextView)view.findViewById(android.R.id.text2)).setText(titleText2);
            return view;
         }
      }
   }
}
