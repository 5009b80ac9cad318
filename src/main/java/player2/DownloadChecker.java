/*
 * One-method contract that takes a Context and a download-click callback and answers with a
 * boolean.
 */
package player2;

import android.content.Context;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public interface DownloadChecker {
    boolean checkDownload(Context context, Function0<Unit> downloadClick);
}
