/*
 * Classifies path strings by scheme or suffix, wraps paths in DocumentFile objects, and lists
 * mounted volume directories by reflecting into hidden StorageManager volume APIs. getStoragePaths
 * picks one of two reflection routes by API level: one for exactly 21 or 22, one for 23 and above.
 * On any other level it returns an empty list. When called with USB_DISK_FLAG it stores its result
 * in usbPaths. isUsbPath refreshes that cache on every call, and getLastUsbPaths returns it
 * without querying again. The remaining helpers are plain String or File checks and share no
 * state.
 */
package app.media3

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import androidx.documentfile.provider.DocumentFile
import app.log.PLog
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Stateless apart from usbPaths, which the last getStoragePaths call with USB_DISK_FLAG
 * overwrites.
 */
object StorageHelper {

    /** The singleton as the callers name it (StorageHelper.instance). */
    val instance: StorageHelper get() = this

    /** 查询周边设备路径时使用的磁盘标识 */
    private const val USB_DISK_FLAG = 8

    /** 周边sd，usb路径 */
    private var usbPaths: MutableList<String> = mutableListOf()

    /**
     * 根据路径获取对应DocumentFile，兼容文件路径和目录路径
     *
     * @param context The context to use for accessing the data tree URI.
     * @param path The path to build a DocumentFile for.
     * @return The DocumentFile for the given path, or null if it cannot be created.
     */
    fun buildDocumentFile(context: Context, path: String): DocumentFile? {
        // Any exception from either branch is logged under the "xmedia" tag and becomes null.
        return try {
            // Only an existing regular file takes the File branch. A directory path, a missing
            // path or a uri string is parsed as a tree uri instead.
            if (File(path).isFile) {
                DocumentFile.fromFile(File(path))
            } else {
                // otherwise treat the path as a document tree uri
                DocumentFile.fromTreeUri(context, Uri.parse(path))
            }
        } catch (e: Exception) {
            PLog.warnThrowable("xmedia", "pendrive buildDocumentFile error", e)
            null
        }
    }

    /** Returns true if the file path starts with "http://" or "https://" */
    fun isHttpUrl(filePath: String?): Boolean {
        return if (filePath.isNullOrEmpty()) {
            false
        } else {
            filePath.startsWith("http://") || filePath.startsWith("https://")
        }
    }

    /** Returns true if the file path starts with "content://" */
    fun isContentUri(filePath: String?): Boolean {
        return if (filePath.isNullOrEmpty()) {
            false
        } else {
            filePath.startsWith("content://")
        }
    }

    /** Returns true if the file path ends with ".hidex" */
    fun isHiddenFile(filePath: String): Boolean {
        // Case-sensitive suffix test on the whole string, with no check for null or empty input.
        return filePath.endsWith(".hidex")
    }

    /** Returns the parent path of the given path. */
    fun getParentPath(path: String): String {
        // Splits at the last platform separator: "/a/b.mp4" gives "/a". Both "/a" (index 0) and
        // "name" (no separator) give "".
        val index = path.lastIndexOf(File.separatorChar)
        return if (index >= 0) {
            path.substring(0, index)
        } else {
            ""
        }
    }

    /** Returns true if the file path is an existing file. */
    fun isExistingFile(file: File?): Boolean {
        // A directory returns false even though it exists.
        return file != null && file.exists() && file.isFile
    }

    /** Returns true if the path exists. */
    fun pathExists(path: String?): Boolean {
        return if (path.isNullOrEmpty()) {
            false
        } else {
            File(path).exists()
        }
    }

    /** 获取所有挂载的存储卡路径 */
    fun getStoragePaths(context: Context, storageType: Int): List<String> {
        val paths: MutableList<String> = ArrayList()

        // This branch covers exactly API 21 and 22. API 23 and above take the VolumeInfo route,
        // and lower levels add nothing.
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            try {
                val storage: StorageManager =
                    context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val getVolumeList: Method = StorageManager::class.java.getDeclaredMethod("getVolumeList")
                getVolumeList.isAccessible = true
                // getVolumeList is made accessible before invoking, and its result is cast to an
                // array of StorageVolume.
                val volumes: Array<StorageVolume> = getVolumeList.invoke(storage) as Array<StorageVolume>

                val volumeClass = Class.forName("android.os.storage.StorageVolume")
                val field = volumeClass.getDeclaredField("mPath")
                field.isAccessible = true

                // storageType is not consulted on this route, so every volume is a candidate. A
                // volume is kept only if its directory exists and listFiles returns a non-empty
                // array. An empty directory, or a null listing, drops it.
                paths.addAll(volumes.mapNotNull { volume ->
                    val path = field.get(volume)
                    val file = path as File
                    // If the mPath cast or read throws for any volume, mapNotNull aborts before
                    // addAll. The catch then leaves this route's list empty.
                    if (file.exists() && file.isDirectory) file.listFiles()?.takeIf { it.isNotEmpty() }?.let { file.absolutePath } else null
                })
            } catch (ex: Exception) {
                PLog.warnThrowable("xmedia", "Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}  reflection usb path error!!!!", ex)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val storage: StorageManager =
                    context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val getVolumes: Method = StorageManager::class.java.getDeclaredMethod("getVolumes")
                val volumeInfoClazz: Class<*> = Class.forName("android.os.storage.VolumeInfo")
                // The path field is read below and accepted only when it is a String.
                val pathField: Field = volumeInfoClazz.getDeclaredField("path")
                val getDisk: Method = volumeInfoClazz.getDeclaredMethod("getDisk")
                // DiskInfo 的 flags 标识磁盘类型，与 storageType 按位匹配
                val diskInfoClazz: Class<*> = Class.forName("android.os.storage.DiskInfo")
                // getField finds only public fields, unlike the getDeclaredField calls above.
                val flagField: Field = diskInfoClazz.getField("flags")
                val volumes: List<*> = getVolumes.invoke(storage) as List<*>

                // Volumes whose getDisk returns null are skipped.
                for (volumeInfo in volumes) {
                    val disk: Any? = getDisk.invoke(volumeInfo)
                    if (disk != null) {
                        val flags: Any? = flagField.get(disk)
                        if (flags is Int) {
                            // Bitwise match, so storageType may combine several flag bits. A
                            // volume matches if it shares any one of them.
                            if ((flags and storageType) != 0) {
                                val uuid: Any? = pathField.get(volumeInfo)
                                if (uuid is String) {
                                    val filePath = File(uuid)
                                    // The path must be an existing, readable directory at the time
                                    // of the call.
                                    if (filePath.exists() && filePath.isDirectory && filePath.canRead()) {
                                        paths.add(uuid)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Unlike the API 21/22 route, paths added before the exception stay in the
                // returned list.
                PLog.warnThrowable("xmedia", "Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT} reflection usb path error!!!!", ex)
            }
        }
        // Only a USB_DISK_FLAG query replaces the cache, and the cache holds the same list
        // instance that is returned.
        if (storageType == USB_DISK_FLAG) {
            usbPaths = paths
        }
        return paths
    }

    /** 存储传入路径是否是周边设备路径 */
    fun isUsbPath(context: Context, path: String?): Boolean {
        return if (path.isNullOrEmpty()) {
            false
        } else {
            // Queries through reflection on every call. The local list shadows the cached field,
            // which getStoragePaths updates as a side effect.
            val usbPaths = getStoragePaths(context, USB_DISK_FLAG)
            for (usbPath in usbPaths) {
                // Plain string prefix test against each mounted path, in the order returned.
                if (path.startsWith(usbPath)) {
                    return true
                }
            }
            false
        }
    }

    /** 最近一次获取到的周边设备路径 */
    fun getLastUsbPaths(): List<String> = usbPaths
}
