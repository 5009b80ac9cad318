/*
 * Creates ViewModels by reflection. AndroidViewModel subtypes get the stored Context through a
 * public one-argument constructor, and other types use a public no-argument constructor. Any
 * failure is rethrown as IllegalArgumentException with the cause attached.
 */
package com.raldebex.player.base;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lib.mvvm.vm.AndroidViewModel;

@StabilityInferred(parameters = 0)
public final class VMFactory implements ViewModelProvider.Factory {
    public static final int $stable = 8;
    private final Context context;

    public VMFactory(Context context) {
        this.context = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // AndroidViewModel 需要通过 Context 构造
        if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // getConstructor only finds public constructors, so a non-public Context
                // constructor also ends in the IllegalArgumentException below.
                return modelClass.getConstructor(Context.class).newInstance(context);
            } catch (Throwable e) {
                throw new IllegalArgumentException(modelClass.getSimpleName()
                        + " must have a constructor that takes Context as parameter", e);
            }
        }
        try {
            // Needs a public no-argument constructor; otherwise the reflection error is wrapped
            // below.
            return modelClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final Context getContext() {
        return context;
    }
}
