/*
 * A bottom-sheet dialog that shows a vertical list of ListItem rows through the nested Adapter,
 * with no expansion and a fixed layout. The adapter must be set with setAdapter before initView
 * runs, because initView only attaches an adapter that is already present. Later changes to the
 * item list are pushed to the screen through updateView or updateItem, which both go through
 * getAdapter.
 */
package com.raldebex.player.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseBottomDialog;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * description ：底部列表弹窗
 */
@StabilityInferred(parameters = 0)
public final class BottomListDialog extends BaseBottomDialog {

    /**
     * Stays null until setAdapter is called; getAdapter throws rather than return null, so
     * updateView and updateItem fail if they are called before an adapter is set.
     */
    public Adapter adapter;

    /**
     * Stored only so getBuilder can hand it back; Builder declares no members of its own.
     */
    private Builder builder;

    public BottomListDialog(Builder builder) {
        super(null);
        this.builder = builder;
    }

    @Override
    public boolean canExpanded() {
        return false;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    /**
     * Lays the list out vertically and attaches the adapter if one has been set.
     */
    @Override
    public void initView(Bundle bundle) {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // If the adapter is assigned after this runs, it is never attached to the RecyclerView by
        // this class, and the list stays empty.
        if (this.adapter != null) {
            recyclerView.setAdapter(this.adapter);
        }
    }

    private final void initTitle(String s) {
        // A null or empty title hides the title view, so no blank header line is left; otherwise
        // the text is set and the view is made visible again.
        if (TextUtils.isEmpty(s)) {
            ((TextView) findViewById(R.id.tvTitle)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText(s);
            ((TextView) findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
        }
        // The divider is hidden in both branches, whatever the title is.
        findViewById(R.id.divider).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_bottom_list;
    }

    public final Builder getBuilder() {
        return builder;
    }

    public final Adapter getAdapter() {
        // Throws an uninitialized-property exception when no adapter has been set, so callers get
        // an error instead of null.
        Adapter adapter = this.adapter;
        if (adapter != null) {
            return adapter;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            return null;
        }
    }

    public final void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public final void updateView() {
        this.getAdapter().notifyDataSetChanged();
    }

    public final void updateItem(int position) {
        this.getAdapter().notifyItemChanged(position);
    }

    @StabilityInferred(parameters = 0)
    public static final class ListItem {

        public int imageRes;

        public String content;

        public String text;

        public Integer textColor;

        public Boolean isNew;

        public final String getContent() {
            return this.content;
        }

        public final int getImageRes() {
            return this.imageRes;
        }

        public final String getText() {
            return this.text;
        }

        public final Integer getTextColor() {
            return this.textColor;
        }

        public final Boolean isNew() {
            return this.isNew;
        }

        public ListItem(int imageRes, String content, String text, Integer textColor, Boolean isNew) {
            this.imageRes = imageRes;
            this.content = content;
            this.text = text;
            this.textColor = textColor;
            this.isNew = isNew;
        }

        /**
         * Each mask bit replaces one argument with its default before the main constructor runs: 1
         * gives imageRes 0, 2 gives content "", 4 gives text null, 8 gives textColor null, and 16
         * gives isNew FALSE.
         */
        public ListItem(int imageRes, String content, String text, Integer textColor, Boolean isNew, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? 0 : imageRes,
                    (mask & 2) != 0 ? "" : content,
                    (mask & 4) != 0 ? null : text,
                    (mask & 8) != 0 ? null : textColor,
                    (mask & 16) != 0 ? Boolean.FALSE : isNew);
        }

        /** The Kotlin call form ListItem(imageRes, content): no text or colour, not new. */
        public ListItem(int imageRes, String content) {
            this(imageRes, content, (String) null, (Integer) null, (Boolean) null, 28, (DefaultConstructorMarker) null);
        }

        /**
         * With mask 31 every bit is set, so an empty item is 0, "", null, null and FALSE.
         */
        public ListItem() {
            this(0, (String) null, (String) null, (Integer) null, (Boolean) null, 31, (DefaultConstructorMarker) null);
        }
    }

    @StabilityInferred(parameters = 0)
    public static final class Adapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {

        /**
         * Every row is inflated from item_dialog_bottom, and the given list backs the adapter.
         */
        public Adapter(java.util.List<ListItem> list) {
            super(R.layout.item_dialog_bottom, list);
        }

        @Override
        public void convert(BaseViewHolder helper, ListItem item) {
            helper.setText(R.id.tvContent, item.getContent());
            CharSequence text = item.getText();
            // A null or empty text sends the row to the image branch, so each row shows either the
            // text view or the image, never both.
            boolean isEmpty = text == null || text.length() == 0;

            if (!isEmpty) {
                helper.setGone(R.id.imageView, false);
                helper.setGone(R.id.textView, true);
                helper.setText(R.id.textView, item.getText());
                // A null colour leaves the text view's current colour as it is.
                if(item.getTextColor() != null) {
                    Integer color = item.getTextColor();
                    helper.setTextColor(R.id.textView, color);
                }
                helper.setText(R.id.textView, item.getText());
            } else {
                helper.setImageResource(R.id.imageView, item.getImageRes());
                helper.setGone(R.id.textView, false);
                helper.setGone(R.id.imageView, true);
            }

            // The comparison is null-safe, so a null isNew is treated like false for the tvNew
            // badge.
            helper.setGone(R.id.tvNew, Intrinsics.areEqual(item.isNew(), Boolean.TRUE));
        }
    }

    @StabilityInferred(parameters = 0)
    public static final class Builder {
    }
}
