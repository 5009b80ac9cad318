package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessage;

/** What the message runtime knows of a message class. */
public interface MessageInfo {
    boolean isMessageSet();

    LiteMessage getDefaultInstance();

    int getSyntaxValue();
}
