package com.raldebex.pl.ui.ui.dialog;

import android.os.Bundle;

import cast.listener.CastCallback;

import com.raldebex.app.R;

import app.audioplayer.ToastUtils;

import nn.p_2;

public final class CastControlPlayerListener implements CastCallback {
    @Override
    public void onSuccess(String method, Bundle params) {

    }

    /**
     * Only the NOT_SUPPORT check leads to a toast. Other errors and all successes are ignored.
     */
    @Override
    public void onError(String method, Integer position, Bundle params) {
        if (p_2.c("NOT_SUPPORT", method)) {
            ToastUtils.showResText(R.string.tv_cast_device_wifi_not_support);
        }

    }
}
