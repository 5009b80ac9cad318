/*
 * An immutable value holding one split-install session: id, status, error code, byte counts,
 * module names, languages, a resolution intent and split-file intents. SessionStateUpdateTask
 * builds one from an older snapshot to publish a changed status. equals compares against any
 * SessionStateSnapshot through its getters, and hashCode mixes the same nine fields, so equal
 * states hash alike. The list and intent fields may be null, and both methods treat null as its
 * own value.
 */
package splitinstall;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.List;

public final class SplitInstallSessionState extends SessionStateSnapshot {
    public final long bytesDownloaded;
    public final int errorCode;
    /**
     * Null and an empty list are different here: equals matches null only with null, and hashCode
     * counts null as 0 while an empty list hashes to 1.
     */
    public final List<String> languagesNullable;
    public final List<String> moduleNamesNullable;
    /**
     * May be null; it is compared with PendingIntent.equals when present.
     */
    public final PendingIntent resolutionIntent;
    public final int sessionId;
    public final List<Intent> splitFileIntents;
    public final int status;
    public final long totalBytesToDownload;

    public SplitInstallSessionState(int sessionId, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, List<String> moduleNamesNullable, List<String> languagesNullable, PendingIntent resolutionIntent, List<Intent> splitFileIntents) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNamesNullable = moduleNamesNullable;
        this.languagesNullable = languagesNullable;
        this.resolutionIntent = resolutionIntent;
        this.splitFileIntents = splitFileIntents;
    }

    @Override
    public final List<String> getModuleNamesNullable() {
        return this.moduleNamesNullable;
    }

    @Override
    public final List<String> getLanguagesNullable() {
        return this.languagesNullable;
    }

    @Override
    public final long getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    @Override
    public final List<Intent> getSplitFileIntents() {
        return this.splitFileIntents;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any SessionStateSnapshot, not only this class, by comparing through getters. The
        // five scalar fields are checked first, so a mismatch there returns before any list is
        // compared.
        if (obj instanceof SessionStateSnapshot) {
            SessionStateSnapshot sessionStateSnapshot = (SessionStateSnapshot) obj;
            if (this.sessionId == sessionStateSnapshot.getSessionId() && this.status == sessionStateSnapshot.getStatus() && this.errorCode == sessionStateSnapshot.getErrorCode() && this.bytesDownloaded == sessionStateSnapshot.getBytesDownloaded() && this.totalBytesToDownload == sessionStateSnapshot.getTotalBytesToDownload()) {
                List<String> moduleNames = this.moduleNamesNullable;
                // Each nullable field matches when both sides are null, or when this side is
                // non-null and equals the other's value.
                if (moduleNames != null ? moduleNames.equals(sessionStateSnapshot.getModuleNamesNullable()) : sessionStateSnapshot.getModuleNamesNullable() == null) {
                    List<String> languages = this.languagesNullable;
                    if (languages != null ? languages.equals(sessionStateSnapshot.getLanguagesNullable()) : sessionStateSnapshot.getLanguagesNullable() == null) {
                        PendingIntent pendingIntent = this.resolutionIntent;
                        if (pendingIntent != null ? pendingIntent.equals(sessionStateSnapshot.getResolutionIntent()) : sessionStateSnapshot.getResolutionIntent() == null) {
                            List<Intent> splitFiles = this.splitFileIntents;
                            List<Intent> splitFileIntents = sessionStateSnapshot.getSplitFileIntents();
                            if (splitFiles != null ? splitFiles.equals(splitFileIntents) : splitFileIntents == null) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int getErrorCode() {
        return this.errorCode;
    }

    @Override
    @Deprecated
    public final PendingIntent getResolutionIntent() {
        return this.resolutionIntent;
    }

    @Override
    public final int getSessionId() {
        return this.sessionId;
    }

    @Override
    public final int hashCode() {
        // Starts from sessionId xor 1000003, then for each further field multiplies the running
        // value by 1000003, with int overflow wrapping, and xors in the next field; for example
        // sessionId 1 gives 1000002 before the first multiply.
        int headerHash = (((((this.sessionId ^ 1000003) * 1000003) ^ this.status) * 1000003) ^ this.errorCode) * 1000003;
        long bytes = this.bytesDownloaded;
        long totalBytes = this.totalBytesToDownload;
        // Each long is folded to an int by xoring its high and low 32 bits, as Long.hashCode does;
        // for example 5 folds to 5 and 1L<<32 folds to 1.
        int sizeHash = (((headerHash ^ ((int) (bytes ^ (bytes >>> 32)))) * 1000003) ^ ((int) (totalBytes ^ (totalBytes >>> 32)))) * 1000003;
        List<String> moduleNames = this.moduleNamesNullable;
        int splitFilesHash = 0;
        int moduleNamesHash = moduleNames == null ? 0 : moduleNames.hashCode();
        List<String> languages = this.languagesNullable;
        int languagesHash = languages == null ? 0 : languages.hashCode();
        PendingIntent pendingIntent = this.resolutionIntent;
        int resolutionHash = pendingIntent == null ? 0 : pendingIntent.hashCode();
        List<Intent> splitFiles = this.splitFileIntents;
        if (splitFiles != null) {
            splitFilesHash = splitFiles.hashCode();
        }
        // The module-name hash is mixed in first, then languages, resolution intent and split
        // files in that order; reordering would change every hash value but not equality.
        return ((((((moduleNamesHash ^ sizeHash) * 1000003) ^ languagesHash) * 1000003) ^ resolutionHash) * 1000003) ^ splitFilesHash;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final long getTotalBytesToDownload() {
        return this.totalBytesToDownload;
    }

    @Override
    public final String toString() {
        int sessionId = this.sessionId;
        int status = this.status;
        int errorCode = this.errorCode;
        long bytes = this.bytesDownloaded;
        long totalBytes = this.totalBytesToDownload;
        // String.valueOf turns a null field into the text "null", so the length sum below never
        // dereferences null.
        String moduleNamesText = String.valueOf(this.moduleNamesNullable);
        String languagesText = String.valueOf(this.languagesNullable);
        String resolutionText = String.valueOf(this.resolutionIntent);
        String splitFilesText = String.valueOf(this.splitFileIntents);
        // 251 covers the 178 fixed label characters plus the longest forms of the three ints (11
        // chars each) and two longs (20 each), so the builder never has to grow.
        StringBuilder sb = new StringBuilder(moduleNamesText.length() + 251 + languagesText.length() + resolutionText.length() + splitFilesText.length());
        sb.append("SplitInstallSessionState{sessionId=");
        sb.append(sessionId);
        sb.append(", status=");
        sb.append(status);
        sb.append(", errorCode=");
        sb.append(errorCode);
        sb.append(", bytesDownloaded=");
        sb.append(bytes);
        sb.append(", totalBytesToDownload=");
        sb.append(totalBytes);
        sb.append(", moduleNamesNullable=");
        sb.append(moduleNamesText);
        sb.append(", languagesNullable=");
        sb.append(languagesText);
        sb.append(", resolutionIntent=");
        sb.append(resolutionText);
        sb.append(", splitFileIntents=");
        sb.append(splitFilesText);
        sb.append("}");
        return sb.toString();
    }
}
