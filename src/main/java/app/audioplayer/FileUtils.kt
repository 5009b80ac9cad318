/*
 * Collects stateless helpers for path strings, readable byte sizes, storage capacity, zip
 * extraction and creation, and appending lines to text files. The size formatters pass through
 * formatRatio or formatRatioWithPattern, and the two storage methods ask StorageStatsManager on
 * Android O and later before falling back to java.io.File. Extraction checks each entry with
 * isWithinFolder before resolveFile builds its parent directories. Creation walks the source tree
 * recursively through addFileToZip into one shared ZipOutputStream. No state is kept between
 * calls.
 */
package app.audioplayer

import android.app.usage.StorageStatsManager
import android.os.Build
import android.os.storage.StorageManager
import app.context.AppContext
import app.util2.IoUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.DecimalFormat
import java.util.Enumeration
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object FileUtils {
    /**
     * Returns the text from the last dot onward, dot included, so "song.mp3" gives ".mp3"; null,
     * empty or dotless input comes back unchanged.
     */
    fun extractExtension(path: String?): String? {
        var fileName: String? = path
        if (fileName != null && "" != fileName && fileName.contains(".")) {
            val dot: Int = fileName.lastIndexOf(".")
            fileName = if (dot >= 0 && dot < fileName.length) {
                fileName.substring(dot)
            } else {
                ""
            }
        }
        return fileName
    }

    /**
     * Cuts at the last dot, so "track.live.mp3" gives "track.live"; null, empty or dotless input
     * comes back unchanged.
     */
    fun stripExtension(path: String?): String? {
        var fileName: String? = path
        if (fileName != null && "" != fileName && fileName
                .contains(".")
        ) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        return fileName
    }


    /**
     * Divides as doubles and keeps at most two fraction digits, dropping trailing zeros: 1500 and
     * 1000 give "1.5", 1234 and 1000 give "1.23".
     */
    fun formatRatio(fenzi: Long, fenmu: Long): String {
        val df = DecimalFormat("#.##")
        return df.format(fenzi.toDouble() / fenmu)
    }

    /**
     * Produces the same text as formatRatio for the same two numbers.
     */
    fun formatRatioWithPattern(fenzi: Long, fenmu: Long, style: String?): String {
        val df = DecimalFormat("#.##")
        return df.format(fenzi.toDouble() / fenmu)
    }

    /**
     * 文件大小转字符串表示
     */
    fun formatFileSize(size: Long): String {
        // Uses decimal steps of 1000, not 1024: 1_500_000 gives "1.5MB", 999 gives "999B". A
        // negative size falls through to the byte branch, e.g. "-5B".
        var str = ""
        if (size >= 1000 * 1000 * 1000) {
            str = formatRatio(size.toLong(), (1000 * 1000 * 1000).toLong())
            str += "GB"
        } else if (size >= 1000 * 1000) {
            str = formatRatio(size.toLong(), (1000 * 1000).toLong())
            str += "MB"
        } else if (size >= 1000) {
            str = formatRatio(size.toLong(), 1000)
            str += "KB"
        } else {
            str = "${size}B"
        }
        return str
    }

    /**
     * 文件大小转字符串表示
     */
    fun formatFileSizeFixed(size: Long): String {
        // Same thresholds and units as formatFileSize, and for the same size it yields the same
        // text, e.g. 2_000_000 gives "2MB".
        var str = ""
        if (size >= 1000 * 1000 * 1000) {
            str = formatRatioWithPattern(
                size.toLong(),
                (1000 * 1000 * 1000).toLong(),
                "0.00"
            )
            str += "GB"
        } else if (size >= 1000 * 1000) {
            str = formatRatioWithPattern(
                size.toLong(),
                (1000 * 1000).toLong(),
                "0.00"
            )
            str += "MB"
        } else if (size >= 1000) {
            str = formatRatioWithPattern(size.toLong(), 1000, "0.00")
            str += "KB"
        } else {
            str = "${size}B"
        }
        return str
    }

    /**
     * 获取文件或者文件夹的名字 带扩展名
     */
    fun getBaseName(path: String?): String? {
        // Keeps the text after the last '/', so "music/a.mp3" gives "a.mp3" and "dir/" gives an
        // empty string.
        var fileName: String? = path
        if (fileName != null && "" != fileName && fileName.contains("/")) {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1)
        }
        return fileName
    }

    /**
     * Splits path on '/', creates every segment but the last as directories under parent, and
     * returns a File for the last one. "x/y/z.txt" creates parent/x/y and returns
     * parent/x/y/z.txt. A path without '/' maps straight under parent, and split with limit 0
     * drops trailing empty pieces.
     */
    fun resolveFile(parent: String, path: String): File {
        val paths: Array<String> = Regex("/")
            .split(path, 0).toTypedArray()
        var cur = File(parent)
        if (paths.size > 1) {
            for (i in 0 until paths.size - 1) {
                cur = File(cur, paths[i])
            }
            if (!cur.exists()) {
                cur.mkdirs()
            }
            return File(cur, paths[paths.size - 1])
        }
        return File(cur, path)
    }

    /**
     * A null path makes the File constructor throw NullPointerException, which is caught and
     * reported as false.
     */
    fun fileExists(path: String?): Boolean {
        return try {
            val file = File(path)
            if (!file.exists()) {
                return false
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Asks for the total bytes of the volume holding path by its UUID. Any exception, such as
     * getUuidForPath rejecting the path, falls back to File.getTotalSpace. Divides by 1e9, so
     * 64_000_000_000 bytes gives 64.0.
     */
    fun getTotalSpaceGb(path: File): Float {
        var bytes: Long? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageManager: StorageManager =
                    AppContext.getContext().getSystemService(StorageManager::class.java)
                val storageManager2: StorageStatsManager =
                    AppContext.getContext().getSystemService(StorageStatsManager::class.java)
                val uuid: UUID = storageManager.getUuidForPath(path)
                bytes = java.lang.Long.valueOf(storageManager2.getTotalBytes(uuid))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return if (bytes != null) {
            bytes / 1e9f
        } else {
            path.getTotalSpace() / 1e9f
        }
    }

    /**
     * UZIP解压函数
     *
     * @param zipfile   待解压的zip包
     * @param unzipPath zip包解压目录
     * @return boolean true: 解压成功 false：解压失败
     */
    fun unzip(zipfile: File, unzipPath: String): Boolean {
        val file2 = File(unzipPath)
        if (!file2.exists()) {
            file2.mkdir()
        }
        val zip: ZipFile = try {
            ZipFile(zipfile)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        try {
            val entries: Enumeration<out ZipEntry?> = zip.entries()
            // One buffer is reused for every entry.
            val buf = ByteArray(1024)
            while (entries.hasMoreElements()) {
                val entry: ZipEntry = entries.nextElement()!!
                // An entry such as "../x" aborts the whole extraction before anything is written
                // for it.
                if (!isWithinFolder(file2, entry.getName())) {
                    return false
                }
                if (entry.isDirectory()) {  // 处理目录
                    // Directory paths are joined as plain strings, unlike file paths, so they land
                    // inside unzipPath only when it ends with '/'.
                    val outFolderPath = unzipPath + entry.getName()
                    // the trimmed result is not used
                    outFolderPath.trim { it <= ' ' }
                    val file = File(outFolderPath)
                    file.mkdir()
                    continue
                }
                val fileName: String = entry.getName()
                // resolveFile creates any parent folders, since file entries can arrive before
                // their directory entries.
                val file: File = resolveFile(unzipPath, fileName)

                var os: BufferedOutputStream? = null
                var fos: FileOutputStream? = null
                var bis: BufferedInputStream? = null
                try {
                    fos = FileOutputStream(file)
                    os = BufferedOutputStream(fos)
                    bis = BufferedInputStream(zip.getInputStream(entry))
                    val name: String = file.getName()
                    // A file whose name starts with '.' is still created by FileOutputStream but
                    // left empty.
                    if (!name.startsWith(".")) {
                        var c: Int
                        while ((bis.read(buf, 0, 1024).also { c = it }) != -1) {
                            os.write(buf, 0, c)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return false
                } finally {
                    // The buffered stream is closed first so its pending bytes are flushed into
                    // fos.
                    IoUtils.closeQuietly(os)
                    IoUtils.closeQuietly(fos)
                    IoUtils.closeQuietly(bis)
                }
            }
            return true
        } finally {
            // Runs on every exit, including the early false returns inside the loop.
            try {
                zip.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Adding a separator to
     * the prefix stops base "/out" from matching "/out2/x". An IOException counts as outside.
     */
    private fun isWithinFolder(base: File, name: String): Boolean {
        return try {
            val basePath = base.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            val targetPath = File(base, name).canonicalPath
            targetPath == basePath || targetPath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Same lookup as getTotalSpaceGb, but the fallback is getUsableSpace, the space this process
     * may use, so the two sources can report different figures.
     */
    fun getFreeSpaceGb(path: File): Float {
        var bytes: Long? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val storageManager: StorageManager =
                    AppContext.getContext().getSystemService(StorageManager::class.java)
                val storageManager2: StorageStatsManager =
                    AppContext.getContext().getSystemService(StorageStatsManager::class.java)
                val uuid: UUID = storageManager.getUuidForPath(path)
                bytes = java.lang.Long.valueOf(storageManager2.getFreeBytes(uuid))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return if (bytes != null) {
            bytes / 1e9f
        } else {
        path.getUsableSpace() / 1e9f
        }
    }

    /**
     * The file is opened in append mode, and newLine adds the platform line separator after
     * content. IOExceptions are printed, not thrown.
     */
    fun appendLine(content: String?, path: String?) {
        val file: File = File(path)
        var fw: FileWriter? = null
        var bw: BufferedWriter? = null
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            fw = FileWriter(file, true)
            bw = BufferedWriter(fw)
            bw.write(content)
            bw.newLine()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (bw != null) {
                try {
                    bw.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (fw != null) {
                try {
                    fw.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 将文件夹中的所有文件打包成zip
     *
     * @param srcFolderPath 文件夹路径
     * @param targetZipPath 目标zip文件路径
     */
    fun zipFiles(srcFolderPath: String?, targetZipPath: String?) {
        var zos: ZipOutputStream? = null
        try {
            val outZip = File(targetZipPath)
            val folder = File(srcFolderPath)
            zos = ZipOutputStream(FileOutputStream(outZip))

            if (folder.isFile()) {
                addFileToZip(zos, folder, "")
            } else {
                for (file in folder.listFiles().orEmpty()) {
                    addFileToZip(zos, file, "")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (zos != null) {
                try {
                    zos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Directories write no entry of their own, only their files under a "name/" prefix, so empty
     * directories leave nothing in the archive. Each call catches its own IOException, so one
     * failing file does not stop its siblings.
     */
    fun addFileToZip(zos: ZipOutputStream, file: File, baseDir: String) {
        var fis: FileInputStream? = null
        try {
            if (!file.isDirectory()) {
                val buffer = ByteArray(4096)
                fis = FileInputStream(file)
                zos.putNextEntry(ZipEntry(baseDir + file.name))
                var byteNum: Int
                while (fis.read(buffer).also { byteNum = it } != -1) {
                    zos.write(buffer, 0, byteNum)
                }
                zos.closeEntry()
            } else {
                for (f in file.listFiles().orEmpty()) {
                    addFileToZip(zos, f, baseDir + file.name + "/")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (fis != null) {
                try {
                    fis.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
