/*
 * Base fragment for a list whose rows toggle selection when tapped. A row click is forwarded to
 * the view model's select(position). The view model then fires a "select_change" event, which the
 * handler registered in initView turns into either a single-row refresh or a full-list refresh.
 * After either refresh it calls the subclass's onSelectChange. The handler is registered only
 * after the parent initView has run.
 */
package com.raldebex.player.base.vm.list;

import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import ui.binding.RecyclerViewBinder;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import titlebar.TitleBarHelper;

@StabilityInferred(parameters = 0)
public abstract class BaseSelectVMFragment<T extends BaseSelectViewModel<DATA>, DATA> extends BaseVMListFragment<T, DATA> {
    public static final int $stable = 0;

    @Override
    public void _$_clearFindViewByIdCache() {}

    @Override
    public void onItemClick(View view, Object obj, int position) {
        ((BaseSelectViewModel<DATA>) vm()).select(position);
    }

    @Override
    public boolean onItemLongClick(View view, DATA data, int position) {
        return super.onItemLongClick(view, data, position);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Refreshes the changed row, or the whole list when the position is missing or out of range
        final class SelectChangeHandler extends Lambda implements Function1 {
            public SelectChangeHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object position) {
                handleSelectChange((Integer) position);
                return Unit.INSTANCE;
            }

            public final void handleSelectChange(Integer position) {
                // selectAll and unselectAll fire -1, and select(DATA) can pass -1 for an item not
                // in the list, so those cases fall through to the full refresh below.
                if (position != null && position >= 0) {
                    List<DATA> listData = vm().getListData();
                    if (position < (listData == null ? 0 : listData.size())) {
                        RecyclerViewBinder recyclerViewBinder = getRecyclerViewBinding();
                        // With no binder yet there is nothing to redraw, but subclasses are still
                        // told the selection changed.
                        if (recyclerViewBinder == null) {
                            onSelectChange();
                            return;
                        }
                        recyclerViewBinder.notifyItemChanged(position);
                        onSelectChange();
                        return;
                    }
                }
                RecyclerViewBinder recyclerViewBinder = getRecyclerViewBinding();
                if (recyclerViewBinder != null) {
                    recyclerViewBinder.notifyDataChanged();
                }
                onSelectChange();
            }
        }
        // The event name must match the string BaseSelectViewModel passes to fireEvent, or this
        // handler never runs.
        vm().bindVmEventHandler(this, "select_change", new SelectChangeHandler());
    }

    @Override
    public void onTitleRightViewClick(View view, int rightLeftPosition) {
        TitleBarHelper.handleRightViewClick(this, view, rightLeftPosition);
    }

    public abstract void onSelectChange();

    @Override
    public abstract void bindItem(RecyclerViewBinder.Builder builder);
}
