/*
 * Downloads skin files over HTTP, checks them against an expected MD5 and installs them into a
 * skin folder under the app's files directory. downloadSkin, which is asynchronous through
 * DownloadCallback, and downloadSkinSync both pass the response to writeResponseToFile. That
 * method streams the response to a .tmp file, hashes it, and renames it to the final name only
 * when the hashes match. Both download methods store their call in currentCall, so a new request
 * cancels the one held before it. SkinFileHelper, exposed as Companion, maps URLs to file paths
 * and computes hashes, and the shared instance comes from lazyInstance.
 */
package app.billing;

import android.content.Context;

import app.context.AppContext;

import executor.DelayedExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;


public final class SkinDownloader {
    /**
     * Progress arrives as a whole percent while bytes are written, and success or failure is
     * reported when the download ends.
     */
    public interface DownloadListener {
        void onSuccess();
        void onFailure();
        void onProgress(int percent);
    }

    /**
     * Built once, under a lock, on the first getValue, using InstanceFactory.
     */
    public static final Lazy<SkinDownloader> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    public static final SkinFileHelper Companion = new SkinFileHelper(null);
    public final OkHttpClient client = new OkHttpClient();
    /**
     * The last call started by either download method, kept so the next request can cancel it.
     */
    public Call currentCall;

    public SkinDownloader() {
    }

    public SkinDownloader(DefaultConstructorMarker marker) {
        this();
    }

    public final void downloadSkin(String url, String md5, DownloadListener listener) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(md5, "md5");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Request request = new Request.Builder()
                .url(url)
                .build();
        // 取消之前的下载
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = client.newCall(request);
        // The callback carries url and md5 so the response can be checked against the expected
        // hash on the client's callback thread.
        currentCall.enqueue(new DownloadCallback(listener, this, url, md5));
    }

    public final  boolean downloadSkinSync(String url, String md5) throws IOException {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(md5, "md5");
        Request request = new Request.Builder()
                .url(url)
                .build();
        // 取消之前的下载
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = client.newCall(request);
        // Blocks the calling thread until the response arrives; network errors reach the caller as
        // IOException, not through a listener.
        Response response = currentCall.execute();
        Intrinsics.checkNotNullExpressionValue(response, "response");
        // No listener is passed, so the boolean result is the only report of success.
        return writeResponseToFile(url, md5, null, response);
    }

    public final boolean writeResponseToFile(final String url, final String md5, final DownloadListener listener, Response response) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        boolean success = false;
        byte[] buffer = new byte[2048];

        try {
            inputStream = response.body().byteStream();
            long fileSize = response.body().contentLength();
            long onCheckTotalSize = 0;
            // Resolving the temp path throws IllegalArgumentException when the URL's last segment
            // is empty or leaves the skin folder; the catch below turns that into a failure
            // notification.
            final File dest = Companion.getTempFile(url);
            fos = new FileOutputStream(dest);

            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fos.write(buffer, 0, read);
                onCheckTotalSize += read;
                // Percent of contentLength written so far: after 512 of 1000 bytes it gives 51,
                // and an unknown or zero length gives 0 every time.
                final int percent = fileSize > 0 ? (int) ((onCheckTotalSize * 1.0f / fileSize) * 100) : 0;
                if (listener != null) {
                    listener.onProgress(percent);
                }
            }

            // 校验MD5
            final String downloadedMd5 = Companion.computeMd5(dest);
            // Only a hash match renames the temp file to the final name; on a mismatch the .tmp
            // file stays in place and the listener hears failure.
            if (Intrinsics.areEqual(md5, downloadedMd5)) {
                dest.renameTo(Companion.getSkinFile(url)); // 安装成功
                fos.flush();
                success = true;
                // Outcome callbacks go through DelayedExecutor, while onProgress runs on whatever
                // thread reads the bytes.
                DelayedExecutor.post(2, () -> notifySuccess(listener));
            } else {
                DelayedExecutor.post(2, () -> notifyFailure(listener));
            }
        } catch (Exception e) {
            DelayedExecutor.post(2, () -> notifyFailureOnError(listener));
        } catch (Throwable ignored) {
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) {}
            }
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) {}
            }
        }
        // True only on the hash-match path.
        return success;
    }

    public static final void notifySuccess(DownloadListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static final void notifyFailure(DownloadListener listener) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public static final void notifyFailureOnError(DownloadListener listener) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Delegates to Companion, which returns the lazily built shared instance.
     */
    public static SkinDownloader getInstance() {
        return Companion.getInstance();
    }

    public static boolean isDownloaded(String url, String md5) {
        return Companion.isDownloaded(url, md5);
    }

    public static File getDownloadDir(Context context) {
        return Companion.getSkinDir(context);
    }

    public static final class SkinFileHelper {
        public SkinFileHelper() {
        }

        /** 计算文件MD5 */
        public String computeMd5(File file) {
            Intrinsics.checkNotNullParameter(file, "file");
            // Returns null for a missing path or a directory, and also when reading or hashing
            // fails.
            if (!file.isFile()) return null;
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // Signum 1 keeps the digest non-negative and %032x keeps leading zeros, so the
                // result is 32 lowercase hex digits.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                return String.format("%032x", bigInt);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /** 获取文件名 */
        public String fileNameFromUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            // Returns everything after the last slash, including any query string; a URL with no
            // slash comes back whole, and one ending in a slash gives an empty name.
            String substring = url.substring(url.lastIndexOf("/") + 1);
            Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
            return substring;
        }

        /** 最终皮肤文件 */
        public File getSkinFile(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            File skinDir = getSkinDir(context);
            String str = fileNameFromUrl(url);
            return resolveInSkinDir(skinDir, str);
        }

        /**
         * Throws IllegalArgumentException for any name whose canonical path is not strictly inside
         * skinDir. For example, .. resolves to the parent, and an empty name resolves to skinDir
         * itself, which lacks the trailing separator.
         */
        private File resolveInSkinDir(File skinDir, String name) {
            File file = new File(skinDir, name);
            try {
                String base = skinDir.getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IllegalArgumentException("Invalid skin file name: " + name);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("Invalid skin file name: " + name, e);
            }
            return file;
        }

        /** 皮肤目录 */
        public File getSkinDir(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            File dir = new File(context.getFilesDir(), "skin");
            // Created on demand so the temp and final paths have a parent folder.
            if (!dir.exists()) dir.mkdirs();
            return dir;
        }

        /** 下载临时皮肤文件 */
        public File getTempFile(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            File skinDir = getSkinDir(context);
            String str = Intrinsics.stringPlus(fileNameFromUrl(url), ".tmp");
            return resolveInSkinDir(skinDir, str);
        }

        /** 皮肤是否已下载 */
        public boolean isDownloaded(String url, String md5) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(md5, "md5");
            // A missing file hashes to null, which cannot equal a non-null md5, and exists()
            // rejects the same case.
            String localMd5 = computeMd5(getSkinFile(url));
            return getSkinFile(url).exists() && Intrinsics.areEqual(md5, localMd5);
        }

        public /* synthetic */ SkinFileHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SkinDownloader getInstance() {
            return SkinDownloader.lazyInstance.getValue();
        }
    }
}
