package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessageBuilder;
import com.google.android.gms.internal.measurement.StringLongMessage;

/**
 * As in IntLongBuilder, each setter repeats the guard on c before writing through the static StringLongMessage
 * helpers.
 */
public final class StringLongBuilder extends LiteMessageBuilder<StringLongMessage, StringLongBuilder> implements MessageOrBuilder {
    public StringLongBuilder() {
        super(StringLongMessage.y());
    }

    public StringLongBuilder(BuilderAccess access) {
        super(StringLongMessage.y());
    }

    public final StringLongBuilder setStringValue(String str) {
        if (c) {
            p();
            c = false;
        }
        StringLongMessage.z(b, str);
        return this;
    }

    public final StringLongBuilder setLongValue(long j) {
        if (c) {
            p();
            c = false;
        }
        StringLongMessage.A(b, j);
        return this;
    }
}
