/*
 * Supplies the shared CastDeviceController as a no-argument Kotlin function, so a lazy delegate
 * can fetch it from CastDeviceController.Companion.get() on first use.
 */
package com.raldebex.player.ui.fragment;

import com.raldebex.tv.CastDeviceController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CastDeviceProvider  extends Lambda<CastDeviceController> implements Function0<CastDeviceController> {
    public static final CastDeviceProvider INSTANCE = new CastDeviceProvider();

    public CastDeviceProvider() {
        super(0);
    }

    @Override
    public final CastDeviceController invoke() {
        return CastDeviceController.Companion.get();
    }
}
