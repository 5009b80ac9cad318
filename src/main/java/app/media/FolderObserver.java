/*
 * Extends android FileObserver: each event on the watched path is logged at verbose level. It then
 * passes folderPath and the event's relative path, or an empty string when that is null, to a
 * Kotlin callback. The constructor's str and i are the path and event mask given to FileObserver.
 */
package app.media;

import android.os.FileObserver;

import app.log.PLog;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class FolderObserver extends FileObserver
{
    public final String folderPath;
    public final Function2<? super String, ? super String, Unit> onFolderChange;

    public FolderObserver(String folderPath, Function2<? super String, ? super String, Unit> onFolderChange, String str, int i)
    {
        super(str, i);
        this.folderPath = folderPath;
        this.onFolderChange = onFolderChange;
    }

    @Override
    public void onEvent(int event, String str)
    {
        PLog.verbose("xmedia","fileObserver onEvent ->  event = " + event + " folderPath = " + this.folderPath + "  path = " + str);
        this.onFolderChange.invoke(this.folderPath, str != null ? str : "");
    }
}
