/*
 * Singleton Kotlin function object stored by AdTask.init as the pending action. When invoked, it
 * marks AdTask ready and queues ad loading and network-receiver registration on the current
 * thread's message queue.
 */
package com.raldebex.player.common.init;

import adplayer.NativeAdManager;

import android.os.Looper;

import app.ads.AdManager;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class IdleInitializer extends Lambda<Unit> implements Function0<Unit> {
    public static final IdleInitializer INSTANCE = new IdleInitializer();

    public IdleInitializer() {
        super(0);
    }

    @Override
    public Unit invoke() {
        initialize();
        return Unit.INSTANCE;
    }

    public final void initialize() {
        // The ready flag is set before the deferred loads run, so isReadyValue is already true
        // while ads are still pending.
        AdTask.INSTANCE.setReady(true);
        // Deferred until the main looper is idle.
        Looper.myQueue().addIdleHandler(() -> runIdleInit());
    }

    /**
     * Returning false removes the idle handler, so this work runs once per initialize call instead
     * of on every idle.
     */
    public static final boolean runIdleInit() {
        NativeAdManager.INSTANCE.loadPendingAds();
        AdManager.INSTANCE.preloadPending();
        AdTask.INSTANCE.registerNetworkReceiver();
        return false;
    }
}
