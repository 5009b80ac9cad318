package reflect;

/**
 * Loads optional classes (ffmpeg extension, plug-ins) by name through the class loader the app
 * hands in at start, or through this class's own loader until then.
 */
public final class ReflectionUtil {
    private static ClassLoader classLoader;

    private ReflectionUtil() {}

    public static void setClassLoader(ClassLoader loader) {
        classLoader = loader;
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        ClassLoader loader = classLoader != null ? classLoader : ReflectionUtil.class.getClassLoader();
        return Class.forName(name, true, loader);
    }

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return loadClass(name);
    }

    /** The ffmpeg extension's metadata retriever (video thumbnails), or null when it is not there. */
    public static Class<?> get() {
        try {
            return loadClass("com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
