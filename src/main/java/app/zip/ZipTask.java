package app.zip;

/**
 * Marker type for a task that works on an archive; it declares no members.
 */
public interface ZipTask {
}
