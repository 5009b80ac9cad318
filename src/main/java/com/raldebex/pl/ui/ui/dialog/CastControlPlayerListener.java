/*
 * Cast callback that ignores successes and most errors. Only an error for the method "NOT_SUPPORT"
 * shows the tv_cast_device_wifi_not_support string as a toast.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.os.Bundle;

import cast.listener.CastCallback;

import com.raldebex.app.R;

import app.audioplayer.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

public final class CastControlPlayerListener implements CastCallback {
    @Override
    public void onSuccess(String method, Bundle params) {

    }

    @Override
    public void onError(String method, Integer position, Bundle params) {
        if (Intrinsics.areEqual("NOT_SUPPORT", method)) {
            ToastUtils.showResText(R.string.tv_cast_device_wifi_not_support);
        }

    }
}
