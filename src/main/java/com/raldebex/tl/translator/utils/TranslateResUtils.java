/*
 * Keeps one process-wide Context in a static field shared through the INSTANCE singleton; init
 * must store a context before getContext, whose not-null check fails otherwise.
 */
package com.raldebex.tl.translator.utils;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class TranslateResUtils {

    private static Context context;

    private TranslateResUtils() {
    }

    public static final TranslateResUtils INSTANCE = new TranslateResUtils();

    public final Context getContext() {
        Intrinsics.checkNotNull(context);
        return context;
    }

    public final void init(Context context2) {
        Intrinsics.checkNotNullParameter(context2, "context");
        context = context2;
    }
}
