/*
 * Loads a named skin package into the app's skin system and answers string lookups for the loaded
 * skin. readSkinFile picks a source for the zip: a file already in the download directory, a
 * remote copy found through the skin table in the database, or a zip bundled in assets, which is
 * copied out first. Each source ends in unzipSkin. It extracts the entries under a directory named
 * after the skin, registers PNG and WebP images as drawables, and parses skin.json into
 * skinDetail, whose colors go to SkinManager. ColorUtils then applies the skin. skinDetail is
 * cleared at the start of every load, so getStringValue answers only once a skin.json has been
 * read.
 */
package skin2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import app.billing.SkinDownloader
import app.util2.JsonUtils
import com.raldebex.player.common.skin.Skin
import com.raldebex.player.common.skin.SkinDetail
import app.db.AppDatabaseHolder
import app.navigation.SkinFiles
import app.util2.IoUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipFile
import paths.StoragePaths
import colors.ColorUtils

class SkinLoader : skin.SkinManager.SkinStrategy {
    /**
     * Parsed skin.json of the most recent load. It is null until an extracted package contains
     * skin.json and is reset at the start of each readSkinFile.
     */
    private var skinDetail: SkinDetail? = null

    override fun getType(): Int = Int.MAX_VALUE - 1

    /**
     * This strategy supplies nothing through these three hooks. Images and colors are pushed into
     * SkinManager during extraction, through putDrawable and putColor.
     */
    override fun getDrawable(context: Context?, attr: String?, refId: Int): Drawable? {
        return null
    }

    override fun getColorStateList(
        context: Context?,
        attr: String?,
        refId: Int
    ): ColorStateList? {
        return null
    }

    override fun getColorStateListFromFile(
        context: Context?,
        attr: String?,
        refId: Int
    ): ColorStateList? {
        return null
    }

    override fun getStringValue(context: Context?, attr: String?, refId: Int): String? {
        if (skinDetail != null) {
            // Resolves refId to its resource entry name. For example, entry "bg_main" becomes
            // "bg_main_light" when the skin.json type is 1 and is returned unchanged for any other
            // type. It returns null while no skin.json is loaded, and it requires a non-null
            // context once one is.
            val background = context!!.resources.getResourceEntryName(refId)
            if (skinDetail!!.type == 1) {
                return "${background}_light"
            }
            return background
        }
        return null
    }

    fun setColor(context: Context, attr: String?, color: String?) {
        // getIdentifier returns 0 when the app has no color resource with this name, so names
        // missing from the package are skipped without error.
        val id = context.resources.getIdentifier(attr, "color", context.packageName)
        if (id != 0) {
            skin.SkinManager.getInstance().putColor(id,color)
        }
    }

    @Throws(IOException::class)
    override fun readSkinFile(context: Context, skinName: String?): String {
        //对于预置的皮肤，直接复制到外部目录，方便皮肤的统一管理
        skinDetail = null
        // Preset names always come from assets. Any other name clears the cache first, then tries
        // the local zip, then a remote download, and finally the assets.
        if (skinName !in Skin.presetSkinNames()) {
            // Runs before the exists check because it moves the cached background files into the
            // download directory, where the zip is then looked for.
            clearSkinCache(context)
            val assetName = "$skinName.zip"
            val baseDir = SkinDownloader.getDownloadDir(context).absolutePath
            val assetPath = File(baseDir, assetName)
            if (assetPath.exists()) {
                unzipSkin(context, assetPath, baseDir + File.separator + skinName)
            } else {
                // A null name is passed as an empty string, which tryDownloadRemoteSkin rejects as
                // blank, so the load falls through to the asset copy.
                val downloadSuccess = tryDownloadRemoteSkin(context, skinName ?: "", baseDir, assetPath)
                if (!downloadSuccess) {
                    // If assets also lack the zip, copyAssetSkin catches and prints the
                    // IOException, and readSkinFile still goes on to applySkin.
                    copyAssetSkin(context,skinName)
                }
            }
        } else {
            copyAssetSkin(context,skinName)
        }
        //调用该api即可切换所有的显示效果
        ColorUtils.getInstance().applySkin(context.resources, context.packageName,skinName,this)
        return skinName!!
    }

    /**
     * 清空皮肤缓存
     */
    @Throws(IOException::class)
    private fun clearSkinCache(context: Context) {
        // Copies the whole background directory tree into the download directory before deleting
        // it, so the files survive the move. When the directory does not exist, the method does
        // nothing.
        val filesDir = File(StoragePaths.getBackgroundPath(context))
        if (filesDir.exists()) {
            SkinFiles.copyRecursively(filesDir, SkinDownloader.getDownloadDir(context))
            SkinFiles.deleteRecursively(filesDir)
        }
    }
    /**
     * 通过皮肤名称，去数据库中查找皮肤
     * 本地无法查到的情况下，需要去服务端尝试下载
     */
    @Throws(IOException::class)
    private fun tryDownloadRemoteSkin(
        context: Context,
        skinName: String,
        baseDir: String,
        assetPath: File
    ): Boolean {
        // A blank name, a name with no database record, or the record whose realName is
        // "white_light" returns false without attempting a download.
        if (skinName.isNotBlank()) {
            val skin = AppDatabaseHolder.getInstance().skinDao.getByRealName(skinName)
            if (skin != null && skin.realName != "white_light") {
                val downloadUrl = skin.remoteSourceUrl
                val md5 = skin.remoteSourceMd5
                // The download is checked against the record's MD5. Extraction reads assetPath, so
                // this path only succeeds when the downloaded zip is at
                // <downloadDir>/<skinName>.zip.
                val downloadSkinSync = SkinDownloader.getInstance().downloadSkinSync(downloadUrl, md5)
                if (downloadSkinSync) {
                    return unzipSkin(context, assetPath, baseDir + File.separator + skinName)
                }
            }
        }
        // False sends readSkinFile to the asset fallback.
        return false
    }

    /**
     * 复制assets目录下的皮肤文件, 并执行加载
     */
    private fun copyAssetSkin( context: Context?,skinName: String?) {
        // Copies assets/<skinName>.zip in 1 KB chunks into the download directory, overwriting any
        // file of that name, and then extracts it.
        val assetName = "$skinName.zip"
        var open: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            open = context!!.assets.open(assetName)
            val baseDir = SkinDownloader.getDownloadDir(context).absolutePath
            val assetPath = File(baseDir, assetName)
            fileOutputStream = FileOutputStream(assetPath)
            val buffer = ByteArray(1024)
            var read = 0
            while (open.read(buffer).also({ read = it }) != -1) {
                fileOutputStream.write(buffer, 0, read)
            }
            // The streams are closed before unzipping so that the file is complete on disk when
            // ZipFile opens it. The finally block closes them again, which also covers the error
            // path.
            fileOutputStream.close()
            open.close()
            unzipSkin(context, assetPath, baseDir + File.separator + skinName)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            IoUtils.closeQuietly(fileOutputStream)
            IoUtils.closeQuietly(open)
        }
    }
    /**
     * Each skin.json color is set on the app color resource of the same name. colorPrimary and
     * colorAccent are also copied onto a fixed list of per-module color names, each only if that
     * resource exists.
     */
    private fun applyColors(colors: MutableList<SkinDetail.ColorsBean>, context: Context) {
        for (color in colors) {
            //这里简单道理方式，获取内置的资源名，与测试皮包中的文件名，直接对应
            val id = context.resources.getIdentifier(color.name, "color", context.packageName)
            if (id != 0) {
                //读取出来颜色之后，可以直接调用该分装好的设置的颜色值的方法
                skin.SkinManager.getInstance().putColor(id, color.color)
            }

            if ("colorPrimary" == color.name) {
                //多个模块进行分别的设置
                setColor(context, "player_base_colorPrimary", color.color)
                setColor(context, "player_ui_colorPrimary", color.color)
                setColor(context, "audio_player_colorPrimary", color.color)
                setColor(context, "browserPrimary", color.color)
                setColor(context, "browserWebButton", color.color)
                setColor(context, "basePrimary", color.color)
                setColor(context, "feedback_colorPrimary", color.color)
            }
            if ("colorAccent" == color.name) {
                setColor(context, "player_base_colorAccent", color.color)
                setColor(context, "player_ui_colorAccent", color.color)
                setColor(context, "audio_player_colorAccent", color.color)
                setColor(context, "browserAccent", color.color)
            }
        }
    }

    /**
     * Splits the entry name on "/" and creates the parent folders. For example, destPath "/d/skin"
     * with "drawable/bg.png" creates /d/skin/drawable and returns /d/skin/drawable/bg.png. A name
     * without "/" returns destPath/name and creates no folders. The returned file itself is not
     * created here.
     */
    private fun createSkinFile(destPath: String, fileName: String): File {
        var fileNameTemp = fileName
        val myDestFile: File
        var destFile = File(destPath)
        val fileNames = fileNameTemp.split("/").toTypedArray()
        if (fileNames.size > 1) {
            // 如果解析到文件夹，目录先创建文件夹
            for (i in 0 until fileNames.size - 1) {
                fileNameTemp = fileNames[i]
                destFile = File(destFile, fileNameTemp)
            }
            if (!destFile.exists()) destFile.mkdirs()
            //文件
            fileNameTemp = fileNames[fileNames.size - 1]
            myDestFile = File(destFile, fileNameTemp)
            return myDestFile
        } else {
            //文件
            myDestFile = File(destFile, fileNameTemp)
            return myDestFile
        }
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        // Compares canonical paths, so ".." segments and symbolic links are resolved first.
        // Appending the separator keeps base "/a/skin" from matching "/a/skin2". Equal paths count
        // as inside.
        val base = dir.canonicalPath
        val target = file.canonicalPath
        return target == base || target.startsWith(base + File.separator)
    }

    /**
     * Returns false when the zip cannot be opened or any file entry fails. Entries written before
     * the failure stay on disk. mkdir creates only one level, so the parent, the download
     * directory, must already exist.
     */
    private fun unzipSkin(context: Context, pluginFile: File, skinDirPath: String): Boolean {
        val skinDir = File(skinDirPath)
        if (!skinDir.exists()) skinDir.mkdir()
        //解压之前，可以先进行删除文件操作，省略此步

        //创建数据流
        val zipFile: ZipFile = try {
            ZipFile(pluginFile)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

        try {
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                if (entry!!.isDirectory) {
                    //文件夹，创建目录
                    val dirPath = skinDirPath + File.separator + entry.name
                    dirPath.trim { it <= ' ' }
                    val dir = File(dirPath)
                    // Directory entries are checked against the parent of the skin directory, not
                    // against the skin directory itself.
                    val dirBase = skinDir.canonicalFile.parentFile ?: skinDir.canonicalFile
                    if (!isInsideDir(dirBase, dir)) continue
                    dir.mkdir()
                } else {
                    //文件，复制过去
                    val fileName = entry.name
                    // File entries whose resolved path falls outside skinDir are skipped entirely.
                    if (!isInsideDir(skinDir, File(skinDir, fileName))) continue
                    val destFile = createSkinFile(skinDirPath,fileName)
                    var fos: FileOutputStream? = null
                    var dest: BufferedOutputStream? = null
                    var `is`: BufferedInputStream? = null
                    try {
                        fos = FileOutputStream(destFile)
                        dest = BufferedOutputStream(fos)
                        val buf = ByteArray(1024)
                        `is` = BufferedInputStream(zipFile.getInputStream(entry))
                        var count: Int
                        // 跳过以点开头的隐藏文件
                        if (!destFile.name.startsWith(".")) {
                            while (`is`.read(buf, 0, buf.size).also { count = it } != -1) {
                                dest.write(buf, 0, count)
                            }
                            // The drawable name is the text before the first dot, so
                            // "bg_main.9.png" maps to "bg_main". When no drawable of that name
                            // exists, getIdentifier gives 0 and that id is passed on.
                            if (destFile.name.endsWith(".png") || destFile.name.endsWith(".webp")) {
                                //可以执行全新的设置Drawable的方法，支持Webp和Png
                                skin.SkinManager.getInstance().putDrawable(
                                    context.resources.getIdentifier(
                                        destFile.name.split(".")
                                            .toTypedArray()[0],
                                        "drawable",
                                        context.packageName
                                    ), destFile.absolutePath
                                )
                            } else if (destFile.name == "skin.json") {
                                //json格式的皮肤资源处理
                                val reader = InputStreamReader(zipFile.getInputStream(entry))
                                // skin.json is read again from a second stream of the entry,
                                // separate from the copy just written, and its colors are applied
                                // at once. Any exception here, including a null parse result
                                // meeting the !!, makes unzipSkin return false.
                                val gson = JsonUtils.gson
                                skinDetail = gson.fromJson(reader, SkinDetail::class.java)
                                IoUtils.closeQuietly(reader)
                                applyColors(skinDetail!!.colors, context)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    } finally {
                        IoUtils.closeQuietly(dest)
                        IoUtils.closeQuietly(fos)
                        IoUtils.closeQuietly(`is`)
                    }
                }
            }
        } finally {
            // Errors while closing are ignored, so they cannot replace the method's return value
            // or an exception already in flight.
            try {
                zipFile.close()
            } catch (ignored: Exception) {
            }

        }
        // True also for an archive with no entries, or one whose entries were all skipped.
        return true
    }
}
