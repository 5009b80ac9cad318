/*
 * Base for a fragment without a title bar that shows a list backed by a list view model. Layout
 * id, binder and list setup are handed to a VMListDelegate, which onCreate creates. Any call that
 * reaches getListFragmentDelegate before onCreate throws.
 */
package com.raldebex.player.base.vm.list;

import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import ui.binding.RecyclerViewBinder;

import com.raldebex.player.base.BaseVMFragment;

import kotlin.jvm.internal.Intrinsics;

import titlebar.TitleBarHelper;

import app.ui.list.IBaseVMListFragment;
import app.ui.list.VMListDelegate;

@StabilityInferred(parameters = 0)
public abstract class BaseVMListFragment<T extends BaseListViewModel<DATA>, DATA> extends BaseVMFragment<T> implements IBaseVMListFragment<DATA> {
    public static final int $stable = 8;

    @Override
    public void _$_clearFindViewByIdCache() {}

    public final RecyclerViewBinder getRecyclerViewBinding() {
        // Throws if the delegate has not been created yet.
        return getListFragmentDelegate().getListConfig();
    }

    @Override
    public abstract void onItemClick(View view, Object item, int position);

    @Override
    public boolean onItemLongClick(View view, DATA item, int position) {
        // Long presses are not consumed unless a subclass overrides this.
        return false;
    }

    private RecyclerViewBinder recyclerViewBinding;
    public VMListDelegate listFragmentDelegate;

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
        Intrinsics.checkNotNullParameter(listFragmentDelegate, "<set-?>");
        this.listFragmentDelegate = listFragmentDelegate;
    }

    public final void setRecyclerViewBinding(RecyclerViewBinder recyclerViewBinding) {
        this.recyclerViewBinding = recyclerViewBinding;
    }

    @Override
    public int getLayoutId() {
        return getListFragmentDelegate().getLayoutId();
    }

    @Override
    public void initView(Bundle bundle) {
        // Only the delegate's setup runs here; the parent initView is not called.
        getListFragmentDelegate().onCreate(bundle);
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
        // The factory is used only when no delegate was assigned earlier through the setter.
        if (listFragmentDelegate == null) {
            setListFragmentDelegate(VMListDelegate.FACTORY.create(this));
        }
    }
}
