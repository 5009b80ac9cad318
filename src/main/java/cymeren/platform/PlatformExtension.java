package cymeren.platform;

import java.util.List;

/**
 * The extensions a platform host carries, looked up by the type they provide (explorer providers,
 * system service factories).
 */
public interface PlatformExtension {
    List<?> getAll(Class<?> type);
}
