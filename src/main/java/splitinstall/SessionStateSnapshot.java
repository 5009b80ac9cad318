package splitinstall;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.List;

/**
 * The state of one split-install session as its readers see it; SplitInstallSessionState holds
 * the values.
 */
public abstract class SessionStateSnapshot {
    public abstract int getSessionId();

    public abstract int getStatus();

    public abstract int getErrorCode();

    public abstract long getBytesDownloaded();

    public abstract long getTotalBytesToDownload();

    public abstract List<String> getModuleNamesNullable();

    public abstract List<String> getLanguagesNullable();

    public abstract PendingIntent getResolutionIntent();

    public abstract List<Intent> getSplitFileIntents();
}
