/*
 * Builder for a StringLongMessage with a string and a long field; each setter writes to the
 * current instance through a static helper and returns this for chaining.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessageBuilder;
import com.google.android.gms.internal.measurement.StringLongMessage;

/**
 * As in IntLongBuilder, each setter repeats the guard on isBuilt before writing through the static StringLongMessage
 * helpers.
 */
public final class StringLongBuilder extends LiteMessageBuilder<StringLongMessage, StringLongBuilder> implements MessageOrBuilder {
    public StringLongBuilder() {
        super(StringLongMessage.create());
    }

    /**
     * Starts from a fresh StringLongMessage.create(), just like the no-argument constructor,
     * whatever access is passed.
     */
    public StringLongBuilder(BuilderAccess access) {
        super(StringLongMessage.create());
    }

    public final StringLongBuilder setStringValue(String str) {
        // Only the first write after a build copies the instance; clearing isBuilt lets later
        // writes go straight to it.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        StringLongMessage.setStringValue(instance, str);
        return this;
    }

    public final StringLongBuilder setLongValue(long j) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        StringLongMessage.setLongValue(instance, j);
        return this;
    }
}
