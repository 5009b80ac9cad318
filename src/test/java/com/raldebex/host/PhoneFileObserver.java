package com.raldebex.host;

import android.os.FileObserver;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

/**
 * The host's FileObserver, as a phone's behaves: on a path that does not exist it watches nothing
 * and throws nothing (a phone's inotify watch fails quietly), where Robolectric's throws
 * NoSuchFileException out of startWatching. On an existing path it watches as Robolectric's does.
 */
@Implements(FileObserver.class)
public class PhoneFileObserver extends ShadowFileObserver {
    @Implementation
    @Override
    protected synchronized void startWatching() throws IOException {
        try {
            super.startWatching();
        } catch (NoSuchFileException missing) {
            // Nothing to watch, as on a phone.
        }
    }
}
