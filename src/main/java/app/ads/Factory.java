/*
 * A Kotlin zero-argument function object that builds a new PlayerNavigationHelper.
 * PlayerNavigationHelper.lazyInstance calls its single INSTANCE to create the shared helper on
 * first access.
 */
package app.ads;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class Factory extends Lambda<PlayerNavigationHelper> implements Function0<PlayerNavigationHelper> {
    public static final Factory INSTANCE = new Factory();

    public Factory() {
        super(0);
    }

    @Override
    public final PlayerNavigationHelper invoke() {
        return new PlayerNavigationHelper();
    }
}
