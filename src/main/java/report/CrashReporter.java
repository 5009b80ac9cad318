package report;

import android.content.Context;
import android.os.Bundle;

/**
 * Where the app's crash reports, log lines and analytics events go once init() has run.
 */
public interface CrashReporter {
    void init();

    void log(String msg);

    void logEvent(Context context, String eventName, Bundle bundle);

    void logException(Throwable e);
}
