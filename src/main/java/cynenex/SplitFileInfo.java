/*
 * Abstract view of one split as its file and its id.
 */
package cynenex;

import java.io.File;

public abstract class SplitFileInfo {
    public abstract File getSplitFile();

    public abstract String getSplitId();
}
