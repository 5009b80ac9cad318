package app.analytics;

import com.google.android.gms.internal.measurement.f2_2;

/** What the message runtime knows of a message class. */
public interface MessageInfo {
    boolean isMessageSet();

    f2_2 getDefaultInstance();

    int getSyntaxValue();
}
