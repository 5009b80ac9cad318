/*
 * Passes media button broadcasts to the androidx MediaButtonReceiver. While the registered
 * Toggleable reports active, or none is registered, any exception it throws is logged as a warning
 * instead of escaping.
 */
package com.raldebex.pl.base;

import android.content.Context;
import android.content.Intent;

import androidx.media.session.MediaButtonReceiver;

import app.log.PLog;

import app.toggle.Toggleable;

import service.ServiceLocator;

/**
 * handle broken media button
 */
public final class CatchMediaButtonReceiver extends MediaButtonReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PLog.debug("CatchMediaButtonReceiver", "onReceive");
        boolean state;
        Toggleable inst = ServiceLocator.get(Toggleable.class);
        if (inst == null) {
            state = true;
        } else {
            state = inst.isActive();
        }
        if (state) {
            try {
                super.onReceive(context, intent);
            } catch (Exception e) {
                PLog.warn("CatchMediaButtonReceiver", e.getMessage());
            }
        } else {
            // When the toggle is inactive, exceptions from the base receiver propagate unchanged.
            super.onReceive(context, intent);
        }
    }
}
