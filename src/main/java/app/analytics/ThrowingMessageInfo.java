/*
 * A MessageInfo whose every method throws a NullPointerException, since throw null raises one; it
 * never returns message data.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessage;

public final class ThrowingMessageInfo implements MessageInfo {
    @Override
    public final boolean isMessageSet() {
        throw null;
    }

    @Override
    public final LiteMessage getDefaultInstance() {
        throw null;
    }

    @Override
    public final int getSyntaxValue() {
        throw null;
    }
}
