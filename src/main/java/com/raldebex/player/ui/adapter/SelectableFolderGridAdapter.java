/*
 * Extends the folder adapter so that every folder is shown as a list row with a visible checkbox.
 * Each check change is passed to a replaceable Kotlin listener along with the row's adapter
 * position. The constructor sets each passed item's view type to 2, so the grid layout of the
 * parent is never chosen for this data.
 */
package com.raldebex.player.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.player.bean.ui.UIFolder;

import java.util.List;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import select.ISelectAdapter;

@StabilityInferred(parameters = 0)
public final class SelectableFolderGridAdapter extends FolderGridAdapter implements ISelectAdapter<UIFolder> {
    private Function3<? super CompoundButton, ? super Boolean, ? super Integer, Unit> onCheckedChangeListener;

    /**
     * data must be non-null, because it is iterated right away. setViewType mutates the UIFolder
     * objects themselves, so the change is also seen by any other holder of those objects.
     */
    public SelectableFolderGridAdapter(List<UIFolder> data, Function3<? super CompoundButton, ? super Boolean, ? super Integer, Unit> onCheckedChangeListener) {
        super(data);
        this.onCheckedChangeListener = onCheckedChangeListener;
        for (UIFolder uiFolder : data) {
            uiFolder.setViewType(2);
        }
        addItemType(2, R.layout.adapter_list_folder);
    }

    /**
     * Kotlin default-argument bridge: when bit 2 of the mask is set, the listener argument was
     * left out and becomes null; for example, a mask of 2 gives no listener.
     */
    public SelectableFolderGridAdapter(List list, Function3 function3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(list, (i & 2) != 0 ? null : function3);
    }

    @Override
    public void convert(final BaseViewHolder baseViewHolder, UIFolder folder) {
        super.convert(baseViewHolder, folder);
        CheckBox checkBox = baseViewHolder.getView(R.id.ivSelect);
        checkBox.setVisibility(View.VISIBLE);
        // The listener is removed before setChecked, so that restoring a recycled row's state does
        // not fire the callback left over from the previous row.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(folder.isSelected());
        // the listener is looked up on each change, so a later setOnCheckedChangeListener takes effect
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Function3<CompoundButton, Boolean, Integer, Unit> listener = getOnCheckedChangeListener();
            if (listener != null) {
                // The position is read at click time and can be RecyclerView.NO_POSITION (-1) if
                // the row is being removed.
                listener.invoke(buttonView, isChecked, baseViewHolder.getAdapterPosition());
            }
        });
    }

    public final Function3<CompoundButton, Boolean, Integer, Unit> getOnCheckedChangeListener() {
        // An unchecked cast that narrows the stored wildcard type to the exact Function3 type
        // callers use.
        return (Function3<CompoundButton, Boolean, Integer, Unit>) this.onCheckedChangeListener;
    }

    public final void setOnCheckedChangeListener(Function3<? super CompoundButton, ? super Boolean, ? super Integer, Unit> function3) {
        this.onCheckedChangeListener = function3;
    }
}
