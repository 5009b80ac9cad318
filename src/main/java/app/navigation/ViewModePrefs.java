/*
 * Stores the list-or-grid view mode for the video list and the folder list in SharedPrefs. The
 * static block seeds the defaults 0 and 1 once, treating -1 as not set.
 */
package app.navigation;

import app.audioplayer.SharedPrefs;

public final class ViewModePrefs {
    public static final ViewModePrefs INSTANCE = new ViewModePrefs();

    public final int getFolderViewMode() {
        return SharedPrefs.getInt2("view_list_or_grid_folder", 1);
    }

    public final int getViewMode() {
        return SharedPrefs.getInt2("view_list_or_grid", 0);
    }

    public final void setViewMode(String videoOrFolder, int mode) {
        // The key is the base plus the suffix: "_folder" writes view_list_or_grid_folder, which
        // getFolderViewMode reads back.
        SharedPrefs.putInt2("view_list_or_grid" + videoOrFolder, mode);
    }

    static {
        if (SharedPrefs.getInt2("view_list_or_grid", -1) == -1) {
            SharedPrefs.putInt2("view_list_or_grid", 0);
        }
        if (SharedPrefs.getInt2("view_list_or_grid_folder", -1) == -1) {
            SharedPrefs.putInt2("view_list_or_grid_folder", 1);
        }
    }
}
