package app.download4;

import app.download5.DownloadUrl;
import app.download5.FileNameResolver;

import nn.Intrinsics;

public final class TaskKeyProvider {
    public static final TaskKeyProvider instance = new TaskKeyProvider();
    public static final TaskKeyProvider INSTANCE = instance;
    public static FileNameResolver taskKeyFactory;

    /**
     * setTaskKeyFactory must be called first. The task key is whatever the resolver returns as a
     * file name.
     */
    public final String getTaskKey(DownloadUrl downloadUrl) {
        Intrinsics.h(downloadUrl, "downloadUrl");
        FileNameResolver factory = taskKeyFactory;
        if (factory == null) {
            Intrinsics.p();
        }

        return factory.resolveFileName(downloadUrl);
    }

    public final void setTaskKeyFactory(FileNameResolver taskKeyFactory) {
        Intrinsics.h(taskKeyFactory, "taskKeyFactory");
        TaskKeyProvider.taskKeyFactory = taskKeyFactory;
    }
}
