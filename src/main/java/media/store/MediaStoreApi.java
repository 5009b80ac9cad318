/*
 * Declares a media-store contract and a helper, notifyMediaAdd, that registers a file path with
 * Android's MediaStore and then asks the media scanner to index it. The helper is a coroutine
 * suspend function written by hand. It wraps the caller's continuation in a SafeContinuation and
 * then starts the insert and the scan. It returns either a value that was already delivered or the
 * suspended marker. In the second case the scanner's completion callback resumes the caller later
 * with the scanned Uri.
 */
package media.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import app.context.AppContext;
import app.log.LogHelper;
import app.storage2.MediaFileInfo;
import app.storage2.MediaStoreUris;
import app.storage2.MediaType;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;

import java.util.Set;

public interface MediaStoreApi {
    MediaType getMediaType();

    /**
     * The Continuation parameter and the Object return follow the compiled shape of a Kotlin
     * suspend function. The returned Object is either the Uri or the suspended marker.
     */
    Object insertMedia(String path, String title, String author, boolean saveToNewFile, kotlin.jvm.functions.Function2<? super Long, ? super Long, kotlin.Unit> onProgress, Continuation<? super Uri> continuation);

    Object saveMediaFile(FragmentActivity activity, MediaFileInfo file, String path, Continuation<? super String> continuation);

    public final class MediaStoreAdder {

        /**
         * Returns null at once when the insert fails. Otherwise it normally returns
         * COROUTINE_SUSPENDED and delivers the scanner's Uri through the continuation.
         */
        public static Object notifyMediaAdd(final MediaStoreApi $this, String path, Continuation<? super Uri> continuation) {
            final SafeContinuation resumeWhenKill = new SafeContinuation<>(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation));
            final Continuation cont = resumeWhenKill;
            LogHelper.logWarning("DefaultMediaStoreApi -> notifyMediaAdd path = " + path);
            ContentValues contentValues = new ContentValues();
            // "_data" is the MediaStore column for the file's absolute path.
            contentValues.put("_data", path);
            Context context = AppContext.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            ContentResolver contentResolver = context.getContentResolver();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contentResolver, "CommonEnv.getContext().contentResolver");
            scan:
            {
                Uri uri;
                try {
                    // The target collection URI comes from the path together with this API's media
                    // type. An IllegalArgumentException thrown by the insert is handled below
                    // instead of propagating.
                    uri = contentResolver.insert(MediaStoreUris.Companion.getUri(path, $this.getMediaType()), contentValues);
                } catch (IllegalArgumentException e2) {
                    String str = "parseVideoExternalUri = " + MediaStoreUris.Companion.getUri(path, $this.getMediaType());
                    // On API 29 and later, the external volume names are logged next to the
                    // rejected URI. Older versions log the exception itself.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Set externalVolumeNames = MediaStore.getExternalVolumeNames(AppContext.getContext());
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(externalVolumeNames, "MediaStore.getExternalVo\u2026s(CommonEnv.getContext())");
                        LogHelper.logInfo("volumeNames = " + externalVolumeNames + "  " + str, null, 2, null);
                    } else {
                        LogHelper.logError(str, e2);
                    }
                    // Resuming before getOrThrow means getOrThrow returns null directly rather
                    // than suspending. The break then skips both the broadcast and the scan.
                    resumeWhenKill.resumeWith(null);
                    break scan;
                }
                AppContext.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public final void onScanCompleted(String str, Uri uri2) {
                        // The continuation is resumed with the Uri reported by the scanner, not
                        // with the one returned by the insert.
                        cont.resumeWith(uri2);
                        LogHelper.logWarning("DefaultMediaStoreApi ->notifyMediaAdd sucess result  path  = " + str + "  uri = " + uri2);
                    }
                });
            }
            // Yields the value already resumed, which is null on the failure path. Otherwise it
            // yields the suspended marker, and the scan callback completes the call later.
            Object result = resumeWhenKill.getOrThrow();
            if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                DebugProbesKt.probeCoroutineSuspended(continuation);
            }
            return result;
        }
    }
}
