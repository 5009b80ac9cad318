/*
 * Bare view model that only passes its Context to AndroidViewModel and adds no state or methods.
 */
package com.raldebex.player.ui.viewmodel;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import com.lib.mvvm.vm.AndroidViewModel;

@StabilityInferred(parameters = 0)
public final class VideoHomeViewModel extends AndroidViewModel {
    public static final int $stable = 0;

    public VideoHomeViewModel(Context context) {
        super(context);
    }
}
