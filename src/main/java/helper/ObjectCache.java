package helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.context.AppContext;
import app.log.PLog;

/**
 * Keeps one object per key in the app's cache folder (Java serialization), so that it outlives
 * the process: the player saves its playlist here and reads it back when it is recreated.
 */
public class ObjectCache<T> {
    private static File file(String key) {
        File dir = new File(AppContext.getContext().getCacheDir(), "object_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    public boolean save(String key, T value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            PLog.warnThrowable("ObjectCache", "save " + key + " failed", e);
            file(key).delete();
            return false;
        }
    }

    /** Null when nothing was saved under the key or it can no longer be read. */
    @SuppressWarnings("unchecked")
    public <R extends T> R read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (R) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            PLog.warnThrowable("ObjectCache", "read " + key + " failed", e);
            return null;
        }
    }
}
