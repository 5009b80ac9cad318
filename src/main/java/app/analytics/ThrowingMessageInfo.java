package app.analytics;

import com.google.android.gms.internal.measurement.f2_2;

/**
 * Every method throws NullPointerException through throw null; none of them returns.
 */
public final class ThrowingMessageInfo implements MessageInfo {
    @Override
    public final boolean isMessageSet() {
        throw null;
    }

    @Override
    public final f2_2 getDefaultInstance() {
        throw null;
    }

    @Override
    public final int getSyntaxValue() {
        throw null;
    }
}
