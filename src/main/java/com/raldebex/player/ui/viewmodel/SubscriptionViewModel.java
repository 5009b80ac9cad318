/*
 * View model with no state or behavior of its own beyond what AndroidViewModel supplies, built
 * from a Context; its Companion holds no members.
 */
package com.raldebex.player.ui.viewmodel;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import com.lib.mvvm.vm.AndroidViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(parameters = 0)
public final class SubscriptionViewModel extends AndroidViewModel {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);

    public SubscriptionViewModel(Context context) {
        super(context);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
