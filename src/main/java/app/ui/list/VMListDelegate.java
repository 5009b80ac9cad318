/*
 * The contract for a list delegate, which gives its layout, binder builder, list configuration and
 * a create hook. Factory.create wraps a list fragment in an InterceptorChain to produce one.
 */
package app.ui.list;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

import ui.binding.RecyclerViewBinder;

public interface VMListDelegate {

    Factory FACTORY = Factory.INSTANCE;
    @LayoutRes
    int getLayoutId();

    RecyclerViewBinder.Builder getBinder();

    RecyclerViewBinder getListConfig();


    void onCreate(Bundle savedInstanceState);
    final class Factory {
        public static final Factory INSTANCE = new Factory();

        public final <T> VMListDelegate create(IBaseVMListFragment<T> iBaseVMListFragment) {
            return new InterceptorChain<>(iBaseVMListFragment);
        }
    }

}
