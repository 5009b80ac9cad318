/*
 * Turns media sources into readable local file paths and classifies source strings, keeping no
 * state between calls. getPathFromUri first maps a content Uri back to a file through the
 * providing app's FileProvider path rules, reached by reflection. If that gives nothing, it falls
 * back to resolveFilePath, which reads the path behind an opened file descriptor or, on old
 * platforms, builds one under a fixed external-storage folder. Any result must then open for
 * reading. getSourceType types a path by the entity's flags, isPlainFilePath matches protocol
 * prefixes, and getHost2 pulls the host out of a URL.
 */
package app.media.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.system.Os
import android.system.OsConstants
import android.system.StructStat
import android.util.Log
import androidx.core.content.FileProvider
import service.ServiceLocator
import app.log.PLog
import app.player3.PlayerUIEntity
import player2.PlayerViewAdapter
import java.io.File
import java.lang.reflect.Method
import java.net.MalformedURLException
import java.net.URL

object VideoUtil {

    /**
     * 从 Uri 解析出可读取的本地文件路径，失败时返回 null。
     */
    @JvmStatic
    fun getPathFromUri(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) {
            return null
        }
        var path: String? = null
        try {
            val uriString = uri.authority
            //authority 中最后一个 "." 之前的部分视为提供者的包名
            if (uriString?.contains(".") != true) {
                return null
            }
            var info: PackageInfo? = null
            try {
                // Example: "com.example.app.files" gives "com.example.app". If getPackageInfo
                // throws, the catch takes the first installed package whose name occurs anywhere
                // in the authority.
                val packageName = uriString.substring(0, uriString.lastIndexOf("."))
                info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS)
            } catch (e: Exception) {
                val packs = context.packageManager.getInstalledPackages(0)
                for (p in packs) {
                    if (uriString.contains(p.packageName)) {
                        info = context.packageManager.getPackageInfo(p.packageName, PackageManager.GET_PROVIDERS)
                        break
                    }
                }
            }
            // No matching package or no declared providers returns null at once, without trying
            // the resolveFilePath fallback.
            val providers = info?.providers ?: return null
            for (inf in providers) {
                try {
                    // Only the provider whose authority equals the Uri's authority exactly is
                    // used; FileProvider's private getPathStrategy and PathStrategy.getFileForUri
                    // are reached by reflection to turn the Uri into a File.
                    if (uriString == inf.authority) {
                        val getPathStrategy: Method =
                            FileProvider::class.java.getDeclaredMethod("getPathStrategy", Context::class.java, String::class.java)
                        getPathStrategy.setAccessible(true)
                        val pathStrategy = getPathStrategy.invoke(null, context, uri.authority) ?: continue
                        val pathStrategyClass = Class.forName(FileProvider::class.java.name + "\$PathStrategy")
                        val getUriForFile = pathStrategyClass.getDeclaredMethod("getFileForUri", Uri::class.java)
                        getUriForFile.setAccessible(true)
                        val file = getUriForFile.invoke(pathStrategy, uri)
                        if (file is File) {
                            if (file.exists()) {
                                path = file.absolutePath
                            }
                            //将路径中的本应用包名替换为提供者的包名。
                            val originPath = file.absolutePath
                            val targetPackageName: String? = context.applicationContext?.packageName
                            if (originPath?.contains(targetPackageName ?: "") == true) {
                                // Only the first, case-sensitive occurrence is replaced:
                                // "/data/user/0/<this app>/files/a.mp4" with provider package P
                                // becomes "/data/user/0/P/files/a.mp4". That path is kept only if
                                // it exists, and then it overrides the one found above.
                                val index = originPath.indexOf(targetPackageName!!, 0, false)
                                val path1 = originPath.substring(0, index)
                                val path2 = originPath.substring(index + targetPackageName.length)
                                val inputPackage = path1 + inf.packageName + path2
                                val file = File(inputPackage)
                                if (file.exists()) {
                                    path = inputPackage
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any reflection or file error stops the scan of the remaining providers; path
                    // keeps whatever was set before the failure.
                    e.printStackTrace()
                    Log.e("VideoUtil", "getPathFromUri error=" + e);
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("VideoUtil", "getPathFromUri error=" + e);
        }
        if (path.isNullOrEmpty()) {
            path = resolveFilePath(context, uri)
        }
        if (!path.isNullOrEmpty()) {
            // Opening and closing a stream checks that this process can read the file; an
            // unreadable path yields null.
            try {
                val file = File(path)
                file.inputStream().close()
            } catch (e: Exception) {
                return null
            }
        }
        return path
    }

    @JvmStatic
    fun getSourceType(videoInfo: PlayerUIEntity, curPath: String): String? {
        var sourceType: String? = null
        // Flags are checked in this order, so an entity that is both a collection and a favorite
        // is typed by the collection rule; with no flag set the result is null.
        if (videoInfo.isCollection()) {
            sourceType = if (curPath.startsWith("content")) {
                "content"
            } else {
                "local"
            }
        } else if (videoInfo.isFavorite()) {
            if (ServiceLocator.getService(PlayerViewAdapter::class.java)?.isDownloadSdkProxyUrl(curPath) == true) {
                sourceType = "dlproxy"
            } else if (curPath.contains("://")) {
                val arrays = curPath.split("://".toRegex()).toTypedArray()
                if (arrays.isNotEmpty()) {
                    sourceType = arrays[0]
                }
            }
        } else if (videoInfo.isDownloaded()) {
            sourceType = "youtube"
        }

        return sourceType
    }

    /**
     * 路径以下列协议前缀之一开头时返回 true。
     */
    @JvmStatic
    fun isPlainFilePath(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        // Matching is by bare prefix with no check for "://", so longer names such as "https" or
        // "rtmpte" already pass at "http" or "rtmp".
        return (path.startsWith("async") || path.startsWith("bluray") ||
        path.startsWith("cache") || path.startsWith("concat") ||
        path.startsWith("crypto") || path.startsWith("data") ||
        path.startsWith("ftp") || path.startsWith("gopher") ||
        path.startsWith("hls") || path.startsWith("http") ||
        path.startsWith("httpproxy") || path.startsWith("https") ||
        path.startsWith("mmsh") || path.startsWith("mmst") ||
        path.startsWith("pipe") || path.startsWith("rtp") ||
        path.startsWith("srtp") || path.startsWith("subfile") ||
        path.startsWith("tcp") || path.startsWith("tls") ||
        path.startsWith("udp") || path.startsWith("udplite") ||
        path.startsWith("unix") ||
        path.startsWith("rtmp") || path.startsWith("rtmpe") ||
        path.startsWith("rtmps") || path.startsWith("rtmpt") ||
        path.startsWith("rtmpte"))
    }



    fun resolveFilePath(context: Context, uri: Uri?): String? {
        var filePath: String? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri!!, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val dataIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val displayName: String? = cursor.getString(dataIndex)
                    // The cursor is closed early and set to null so the finally block does not
                    // close it twice; finally still closes it when moveToFirst fails or an
                    // exception is thrown.
                    cursor.close()
                    cursor = null
                    val baseDir = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video")
                    val file = File(baseDir, "$displayName")
                    // The canonical check rejects a display name such as "../x" that would resolve
                    // outside the base folder.
                    if (isInsideDir(baseDir, file)) {
                        filePath = file.absolutePath
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        } else {
            try {
                val descriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri!!, "r")
                if (descriptor != null) {
                    // The /proc/self/fd link of the open descriptor names the file actually
                    // opened, e.g. "/storage/emulated/0/Movies/a.mp4".
                    val rp: String = Os.readlink("/proc/self/fd/" + descriptor.fd)
                    descriptor.close()
                    val stat: StructStat = Os.stat(rp)
                    // Only regular files are accepted, so a pipe, a socket or another non-file
                    // target leaves the result null.
                    if (OsConstants.S_ISREG(stat.st_mode)) {
                        filePath = rp
                    }
                }
            } catch (e: Exception) {
                PLog.warn(this.javaClass.simpleName, e.message)
            }
        }
        return filePath
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            // Appending the separator stops "/a/dir2/x" from counting as inside "/a/dir" and
            // rejects the folder itself; canonical paths resolve ".." and links first.
            file.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    fun getHost2(domain: String?): String? {
        // 解析 URL 的主机名，格式错误时返回空串
        return try {
            URL(domain).host
        } catch (e: MalformedURLException) {
            ""
        }
    }

}
