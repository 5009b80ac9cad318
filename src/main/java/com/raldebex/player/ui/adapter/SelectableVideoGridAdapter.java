/*
 * Adds selection UI to the rows that VideoGridAdapter binds, for item types 0 and 1 only. The
 * ivSelect view can be a CheckBox, which reports changes through a replaceable listener with the
 * adapter position. It can also be an ImageView, which only shows an added or not-added drawable
 * plus the selected state. Type 0 rows also show maskView while selected. Secondary constructors
 * supply the selectable grid and list layouts as defaults.
 */
package com.raldebex.player.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;

import app.files.VideoListItem;

import java.util.List;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import select.ISelectAdapter;

@StabilityInferred(parameters = 0)
public class SelectableVideoGridAdapter extends VideoGridAdapter implements ISelectAdapter<VideoListItem> {
    private Function3<? super CompoundButton, ? super Boolean, ? super Integer, Unit> onCheckedChangeListener;
    /**
     * Default icons for the ImageView form of ivSelect; the getters are not final, so a subclass
     * can substitute its own.
     */
    private final int selectedDrawableResId = R.drawable.video_playlist_added;
    private final int unSelectedDrawableResId = R.drawable.video_playlist_add;

    public SelectableVideoGridAdapter(List<VideoListItem> data, int gridLayoutId, int listLayoutId, Function3<? super CompoundButton, ? super Boolean, ? super Integer, Unit> onCheckedChangeListener) {
        super(data, gridLayoutId, listLayoutId);
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Kotlin default-argument bridge: mask bit 2 picks the default grid layout, bit 4 picks the
     * default list layout, and bit 8 drops the listener. A mask of 14 (2 | 4 | 8) therefore gives
     * both selectable layouts and no listener.
     */
    public SelectableVideoGridAdapter(List list, int i, int i2, Function3 function3, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(list,
                (i3 & 2) != 0 ? R.layout.adapter_grid_video_selectable : i,
                (i3 & 4) != 0 ? R.layout.adapter_list_video_selectable : i2,
                (i3 & 8) != 0 ? null : function3);
    }

    /** The Kotlin call form with the default layouts: (data) { button, checked, position -> }. */
    public SelectableVideoGridAdapter(List<VideoListItem> data, Function3<? super CompoundButton, ? super Boolean, ? super Integer, Unit> onCheckedChangeListener) {
        this(data, R.layout.adapter_grid_video_selectable, R.layout.adapter_list_video_selectable, onCheckedChangeListener);
    }

    @Override
    public void convert(final BaseViewHolder baseViewHolder, VideoListItem videoListItem) {
        super.convert(baseViewHolder, videoListItem);
        // Other item types keep exactly what the superclass bound, with no selection state.
        if (videoListItem.getType() == 0 || videoListItem.getType() == 1) {
            View view = baseViewHolder.getView(R.id.ivSelect);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                // The listener is cleared before setChecked, so restoring the state of a recycled
                // row does not report a change for the previous row.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(videoListItem.isSelected());
                // the listener is looked up on each change, so a later setOnCheckedChangeListener takes effect
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    Function3<CompoundButton, Boolean, Integer, Unit> listener = getOnCheckedChangeListener();
                    if (listener != null) {
                        // The position is taken when the change happens and may be
                        // RecyclerView.NO_POSITION (-1) while the row is leaving.
                        listener.invoke(buttonView, isChecked, baseViewHolder.getAdapterPosition());
                    }
                });
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(videoListItem.isSelected() ? getSelectedDrawableResId() : getUnSelectedDrawableResId());
                // setSelected also lets a state-based drawable or background on the view reflect
                // the selection.
                ImageView ivSelect = baseViewHolder.getView(R.id.ivSelect);
                if (ivSelect != null) {
                    ivSelect.setSelected(videoListItem.isSelected());
                }
            }
            // Visibility is set in both directions, so a recycled type 0 row loses its mask when
            // its new item is not selected.
            if (videoListItem.getType() == 0) {
                baseViewHolder.setVisible(R.id.maskView, videoListItem.isSelected());
            }
        }
    }

    public final Function3<CompoundButton, Boolean, Integer, Unit> getOnCheckedChangeListener() {
        return (Function3<CompoundButton, Boolean, Integer, Unit>) this.onCheckedChangeListener;
    }

    /**
     * Can be overridden to change the selected icon used by the ImageView form.
     */
    public int getSelectedDrawableResId() {
        return selectedDrawableResId;
    }

    public int getUnSelectedDrawableResId() {
        return unSelectedDrawableResId;
    }


    public final void setOnCheckedChangeListener(Function3<? super CompoundButton, ? super Boolean, ? super Integer, Unit> function3) {
        this.onCheckedChangeListener = function3;
    }
}
