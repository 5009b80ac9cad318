/*
 * Title fragment with a ViewModel. In onCreate it resolves the ViewModel class from the subclass's
 * generic parameter and obtains an instance scoped to this fragment through a lazily built
 * VMFactory. vm() returns that instance. getShareVm returns an instance scoped to the host
 * activity, so fragments of the same activity get the same object for a class. onDestroyView
 * clears the ViewModel's bindings while the ViewModel itself lives on.
 */
package com.raldebex.player.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.lib.mvvm.vm.AndroidViewModel;
import com.lib.mvvm.vm.BaseViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import titlebar.TitleBarHelper;

import viewmodel.ViewModelClassResolver;

/**
 * <pre>
 *     desc   : 带有Toolbar统一标题的MVVM Fragment
 * </pre>
 */
@StabilityInferred(parameters = 0)
public abstract class BaseTitleVMFragment<T extends AndroidViewModel> extends BaseTitleFragment {
    public static final int $stable = 8;
    private T mViewModel;
    /**
     * Built on first use; requireContext throws if the fragment is not attached at that point.
     */
    private final Lazy<com.raldebex.player.base.VMFactory> vmFactory$delegate;

    public BaseTitleVMFragment() {
        vmFactory$delegate = LazyKt.lazy(() -> {
            Context context = requireContext();
            return new com.raldebex.player.base.VMFactory(context);
        });
    }

    @Override
    public void _$_clearFindViewByIdCache() {}

    /**
     * Throws when the fragment has no activity, because there is then no activity scope to share
     * from.
     */
    public final <VM extends ViewModel> VM getShareVm(Class<VM> clazz) throws Exception {
        FragmentActivity activity = getActivity();
        ViewModel model;
        if (activity == null) {
            model = null;
        } else {
            model = ViewModelProviders.of(activity, getVmFactory()).get(clazz);
        }
        if (model == null) {
            throw new Exception("Invalid Activity");
        }
        return (VM) model;
    }

    public ViewModelProvider.Factory getVmFactory() {
        return (ViewModelProvider.Factory) vmFactory$delegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从泛型参数解析 ViewModel 类型
        Class vmClass = ViewModelClassResolver.INSTANCE.resolve(getClass());
        if (vmClass != null) {
            // Scoped to this fragment, so the provider hands back the same instance across
            // configuration changes instead of calling the factory again.
            ViewModel model = ViewModelProviders.of(this, getVmFactory()).get(vmClass);
            mViewModel = (T) model;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseViewModel mViewModel = this.mViewModel;
        if (mViewModel != null) {
            // Runs after super.onDestroyView, when the view is gone but the ViewModel stays for
            // the next view.
            mViewModel.clearBindings();
        }
    }

    @Override
    public void onTitleRightViewClick(View rightView, int viewType) {
        TitleBarHelper.onTitleRightViewClick(this, rightView, viewType);
    }

    public final T vm() {
        return mViewModel;
    }
}
