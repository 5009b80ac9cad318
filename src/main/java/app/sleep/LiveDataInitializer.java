/*
 * Kotlin lazy initializer behind SleepHelper.liveDataLazy: the first getLiveData call creates the
 * live data seeded with the current trackRemaining.
 */
package app.sleep;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class LiveDataInitializer extends Lambda<MutableLiveData<Long>>
        implements Function0<MutableLiveData<Long>> {

    public static final LiveDataInitializer INSTANCE = new LiveDataInitializer();

    public LiveDataInitializer() {
        super(0);
    }

    @Override
    public final MutableLiveData<Long> invoke() {
        return new MutableLiveData<>(SleepHelper.INSTANCE.getTrackRemaining());
    }
}
