package app.ui.list;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.raldebex.app.R;
import com.raldebex.player.base.vm.list.BaseListViewModel;

import kotlin.Unit;
import ui.binding.RecyclerViewBinder;

/**
 * The list delegate that {@link VMListDelegate.Factory} hands out: it builds the fragment's list on
 * the content view's recyclerView, binds it to the view model's "list_data" and shows emptyView on
 * "show_empty".
 */
final class InterceptorChain<DATA> implements VMListDelegate {
    private final IBaseVMListFragment<DATA> fragment;
    private RecyclerViewBinder.Builder binder;
    private RecyclerViewBinder listConfig;

    InterceptorChain(IBaseVMListFragment<DATA> fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vm_list;
    }

    @Override
    public RecyclerViewBinder.Builder getBinder() {
        return binder;
    }

    @Override
    public RecyclerViewBinder getListConfig() {
        return listConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View contentView = fragment.getContentView();
        LifecycleOwner owner = fragment.getViewLifecycleOwner();
        BaseListViewModel<DATA> vm = fragment.vm();
        binder = new RecyclerViewBinder.Builder()
                .setRecyclerView(contentView.findViewById(R.id.recyclerView))
                .setLifecycleOwner(owner)
                .setItemClickListener(fragment)
                .setItemLongClickListener(fragment);
        fragment.bindItem(binder);
        listConfig = binder.build();
        vm.bind("list_data", listConfig);
        View emptyView = contentView.findViewById(R.id.emptyView);
        if (emptyView != null) {
            vm.bindVmEventHandler(owner, "show_empty", it -> {
                emptyView.setVisibility(View.VISIBLE);
                return Unit.INSTANCE;
            });
            vm.bindVmEventHandler(owner, "show_list", it -> {
                emptyView.setVisibility(View.GONE);
                return Unit.INSTANCE;
            });
        }
        vm.bindListLiveData(owner);
    }
}
