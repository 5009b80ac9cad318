/*
 * Base for a fragment that has a title bar and shows a list backed by a list view model. Layout
 * id, binder and list setup all come from a VMListDelegate created in onCreate. The delegate must
 * therefore exist before getContentLayoutId, initView or getRecyclerViewBinding is called. If it
 * does not, getListFragmentDelegate throws.
 */
package com.raldebex.player.base.vm.list;

import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import ui.binding.RecyclerViewBinder;

import com.raldebex.player.base.BaseTitleVMFragment;

import kotlin.jvm.internal.Intrinsics;

import titlebar.TitleBarHelper;

import app.ui.list.IBaseVMListFragment;
import app.ui.list.VMListDelegate;

@StabilityInferred(parameters = 0)
public abstract class BaseTitleVMListFragment<T extends BaseListViewModel<DATA>, DATA> extends BaseTitleVMFragment<T> implements IBaseVMListFragment<DATA> {
    public static final int $stable = 8;
    private RecyclerViewBinder recyclerViewBinding;
    public VMListDelegate listFragmentDelegate;

    @Override
    public void _$_clearFindViewByIdCache() {}

    /**
     * Reads the binder from the delegate, so it throws if onCreate has not yet created one.
     */
    public final RecyclerViewBinder getRecyclerViewBinding() {
        return getListFragmentDelegate().getListConfig();
    }

    @Override
    public abstract void onItemClick(View view, DATA item, int position);

    @Override
    public boolean onItemLongClick(View view, DATA item, int position) {
        // By default a long press is not consumed.
        return false;
    }

    public final VMListDelegate getListFragmentDelegate() {
        VMListDelegate listFragmentDelegate = this.listFragmentDelegate;
        if (listFragmentDelegate != null) {
            return listFragmentDelegate;
        }
        // Throws UninitializedPropertyAccessException naming the property; the return below is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("listFragmentDelegate");
        return (VMListDelegate) null;
    }

    public final void setListFragmentDelegate(VMListDelegate listFragmentDelegate) {
        // Rejects null, so the delegate can only be replaced, never unset.
        Intrinsics.checkNotNullParameter(listFragmentDelegate, "<set-?>");
        this.listFragmentDelegate = listFragmentDelegate;
    }

    public final void setRecyclerViewBinding(RecyclerViewBinder recyclerViewBinding) {
        this.recyclerViewBinding = recyclerViewBinding;
    }

    @Override
    public int getContentLayoutId() {
        return getListFragmentDelegate().getLayoutId();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Parent setup runs first, then the delegate builds the list with the same saved state.
        getListFragmentDelegate().onCreate(savedInstanceState);
    }

    public RecyclerViewBinder.Builder initRecyclerViewBinding() {
        return getListFragmentDelegate().getBinder();
    }

    @Override
    public void onTitleRightViewClick(View view, int rightLeftPosition) {
        TitleBarHelper.handleRightViewClick(this, view, rightLeftPosition);
    }

    @Override
    public abstract void bindItem(RecyclerViewBinder.Builder builder);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A delegate assigned earlier through the setter is kept instead of being replaced by the
        // factory's.
        if (listFragmentDelegate == null) {
            setListFragmentDelegate(VMListDelegate.FACTORY.create(this));
        }
    }
}
