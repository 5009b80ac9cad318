/*
 * Computes download task keys by delegating to a FileNameResolver installed with
 * setTaskKeyFactory; getTaskKey throws NullPointerException if none has been set, so the setter
 * must run first.
 */
package app.download4;

import app.download5.DownloadUrl;
import app.download5.FileNameResolver;

import kotlin.jvm.internal.Intrinsics;

public final class TaskKeyProvider {
    public static final TaskKeyProvider instance = new TaskKeyProvider();
    public static final TaskKeyProvider INSTANCE = instance;
    /**
     * Shared by all callers, including DownloadMetadataStore's lookups; a later call to the setter
     * replaces it.
     */
    public static FileNameResolver taskKeyFactory;

    public final String getTaskKey(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        FileNameResolver factory = taskKeyFactory;
        if (factory == null) {
            Intrinsics.throwNpe();
        }

        return factory.resolveFileName(downloadUrl);
    }

    public final void setTaskKeyFactory(FileNameResolver taskKeyFactory) {
        Intrinsics.checkNotNullParameter(taskKeyFactory, "taskKeyFactory");
        TaskKeyProvider.taskKeyFactory = taskKeyFactory;
    }
}
