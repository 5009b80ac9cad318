/*
 * The contract a list screen implements, so shared list code can reach its lifecycle owner, view
 * model, context and content view, add item bindings, and receive item clicks and long clicks.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.raldebex.player.base.vm.list.BaseListViewModel;

import ui.binding.RecyclerViewBinder;

/**
 * 基于 vm 列表加载
 */
public interface IBaseVMListFragment<DATA> extends RecyclerViewBinder.ItemClickListener<DATA>,
        RecyclerViewBinder.ItemLongClickListener<DATA> {


    LifecycleOwner getViewLifecycleOwner();

    BaseListViewModel<DATA> vm();

    void bindItem(RecyclerViewBinder.Builder builder);

    Context requireContext();

    View getContentView();

}
