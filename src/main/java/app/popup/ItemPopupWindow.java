/*
 * Shows a vertical popup list. The constructor inflates a container, fills it with one row per
 * string plus an optional icon, and wires each row's click to handleItemClick. That handler
 * forwards the row's index and text to the current action, which setAction can replace after
 * construction, and then dismisses the popup. showNearAnchor resizes the window to wrap its
 * content and drops it below the anchor view.
 */
package app.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.DrawableFactory;
import app.download2.DateTimeUtils;
import app.drawable.SkinPreference;

import com.raldebex.app.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@StabilityInferred(parameters = 0)
public final class ItemPopupWindow extends PopupWindow  {

    public Context context;
    /**
     * Receives the clicked row's zero-based index and text; when it is null, clicks only dismiss
     * the popup.
     */
    public Function2<? super Integer, ? super String, Unit> action;
    /**
     * Optional icon resource ids, looked up by row index; null hides the icon on every row.
     */
    public final List<Integer> icons;
    public ViewGroup container;

    public ItemPopupWindow(Context context, final List<String> itemStrings, Function2<? super Integer, ? super String, Unit> action, List<Integer> icons) {
        super(context);
        this.context = context;
        this.action = action;
        this.icons = icons;

        View contentView = LayoutInflater.from(context).inflate(R.layout.window_common_pop_up, (ViewGroup)null, false);
        this.setContentView(contentView);
        // Only the white_light skin gets a dedicated window background; other skins keep the
        // PopupWindow default.
        if (Intrinsics.areEqual(SkinPreference.getInstance().getSkin(), "white_light" )) {
            this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_window_white));
        }

        View layout = this.getContentView().findViewById(R.id.llWindowDownload);
        this.container = (ViewGroup)layout;
        // This fixed width holds until showNearAnchor switches both dimensions to wrap content.
        this.setWidth(this.context.getResources().getDimensionPixelOffset(R.dimen.qb_px_138));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        container.setBackground(DrawableFactory.instance.
                createRectDrawable(DateTimeUtils.getScaledPixels(R.color.secondPageBackgroundColor),
                        DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_4)));
        // Clearing first leaves only the rows built from itemStrings in the container.
        this.container.removeAllViews();
        int index = 0;
        for (Object item : itemStrings) {
            // count takes the value before the increment, so the first row is 0. Each lambda
            // captures its own copy, giving every listener a distinct index.
            int count = index++;
            if (count < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            final String s1 = (String)item;
            View item1 = LayoutInflater.from(this.getContext()).inflate(R.layout.item_common_popup, this.getContainer(), false);
            item1.setOnClickListener(view -> {
                handleItemClick(ItemPopupWindow.this, count, s1, view);
            });
            TextView textView = (TextView)item1.findViewById(R.id.textView);
            ImageView imageView = (ImageView)item1.findViewById(R.id.imageView);
            List<Integer> iconList = this.getIcons();
            if (iconList != null){
                imageView.setVisibility(View.VISIBLE);
                // icons must have at least as many entries as itemStrings, otherwise get throws
                // for the later rows.
                imageView.setImageResource(((Number)this.getIcons().get(count)).intValue());
            }else{
                imageView.setVisibility(View.GONE);
            }
            textView.setText(s1);
            this.getContainer().addView(item1);
         }
    }

    /**
     * Bit value 4 in var5 replaces action with null, and bit value 8 replaces icons with null; for
     * example, var5 12 drops both.
     */
    public ItemPopupWindow(Context context, final List<String> itemStrings, Function2 action, List icons, int var5, DefaultConstructorMarker marker) {
        this(context, itemStrings, (var5 & 4) != 0 ? null : action, (var5 & 8) != 0 ? null : icons);
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<Integer> getIcons() {
        return this.icons;
    }

    public final ViewGroup getContainer() {
        return this.container;
    }

    public final Function2<Integer, String, Unit> getAction() {
        return (Function2<Integer, String, Unit>) this.action;
    }

    public final void setAction(Function2<? super Integer, ? super String, Unit> action) {
        this.action = action;
    }

    public final void showNearAnchor( View anchor,  View parentView) {
        // -2 is the wrap-content size, and it replaces the fixed width set in the constructor.
        this.setHeight(-2);
        this.setWidth(-2);
        Rect anchorRect = new Rect();
        Rect parentRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);
        parentView.getGlobalVisibleRect(parentRect);
        // 偏移量的计算结果未被使用，弹窗直接显示在锚点下方
        this.getWidth();
        anchor.getWidth();
        DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_8);
        anchor.getHeight();
        DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_4);

        // Placement comes from showAsDropDown alone, which puts the window below the anchor's
        // bottom-left corner.
        showAsDropDown(anchor);
    }

    public static final void handleItemClick(ItemPopupWindow popup,int index, String s, View view) {
        Function2<Integer, String, Unit> action = popup.getAction();
        if (action != null) {
            action.invoke(index, s);
        }
        // Dismissal happens whether or not an action is set.
        popup.dismiss();
    }
}
