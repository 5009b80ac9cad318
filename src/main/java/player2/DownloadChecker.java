package player2;

import android.content.Context;

import bn.Unit;

import mn.Function0;

public interface DownloadChecker {
    /**
     * downloadClick takes no arguments and returns Unit; the result is a boolean.
     */
    boolean checkDownload(Context context, Function0<Unit> downloadClick);
}
