/*
 * Keeps a user-editable skin in a fixed folder under the skin download directory and applies it to
 * the app. getSkinJsonFile and getPageBackgroundFile resolve paths inside that folder, and they
 * create the folder first. ensureCustomSkin seeds skin.json from a bundled asset. readSkinDetail
 * then parses that file into a SkinDetail with Gson. applySkinColors and setDrawableResource look
 * up the app's own resource ids by name and register overrides with SkinManager. Call
 * ensureCustomSkin before readSkinDetail, because readSkinDetail returns null while the file is
 * missing.
 */
package app.navigation

import android.content.Context
import androidx.annotation.WorkerThread
import app.billing.SkinDownloader
import app.util2.JsonUtils
import com.raldebex.player.common.skin.Skin
import com.raldebex.player.common.skin.SkinDetail
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import skin.SkinManager

object SkinFiles {

    @WorkerThread
    fun copyRecursively(sourceLocation: File, targetLocation: File) {
        // A directory is mirrored by creating the target with mkdir, which makes only one level.
        // Recursion goes top-down, so only the top-level target's parent has to exist already.
        if (sourceLocation.isDirectory) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir()
            }

            // Each child name is joined to both the source and the target, so the copy keeps the
            // same relative names at every depth.
            val children = sourceLocation.list()
            val length = sourceLocation.listFiles().size
            for (i in 0..length - 1) {
                copyRecursively(File(sourceLocation, children[i]),
                        File(targetLocation, children[i]))
            }
        } else {
            // Plain files are copied in 1 KB chunks into a target that is created or overwritten.
            // The use blocks close both streams even when a read or write throws.
            FileInputStream(sourceLocation).use { input ->
                FileOutputStream(targetLocation).use { output ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    while (input.read(buffer).also { length = it } > 0) {
                        output.write(buffer, 0, length)
                    }
                }
            }
        }
    }

    @WorkerThread
    fun copyStream(inputStream: InputStream, targetFile: File) {
        // The caller's stream is closed here as well, so callers hand over ownership and must not
        // reuse it. read returns -1 at end of stream, which ends the loop.
        inputStream.use { input ->
            FileOutputStream(targetFile).use { output ->
                val bytesData = ByteArray(1024 * 4)
                while (true) {
                    val writeBytes = input.read(bytesData)
                    if (writeBytes < 0) {
                        break
                    }
                    output.write(bytesData, 0, writeBytes)
                }
                output.flush()
            }
        }
    }

    @WorkerThread
    fun deleteRecursively(sourceLocation: File) {
        // Children are removed before their parent because java.io.File.delete does not remove a
        // non-empty directory. The Boolean results of the deletes are ignored.
        if (sourceLocation.isDirectory) {
            val children = sourceLocation.list()
            val length = sourceLocation.listFiles().size
            for (i in 0..length - 1) {
                deleteRecursively(File(sourceLocation, children[i]))
            }
        }
        sourceLocation.delete()
    }

    @JvmStatic
    fun setDrawableResource(context: Context, image: File?) {
        // Missing or zero-byte images are skipped, so a partly written file never becomes an
        // override.
        if (image != null && image.exists() && image.length() > 0) {
            // The drawable name is the file name up to its first dot, so "img_page_background.png"
            // maps to the drawable "img_page_background". The image's absolute path is registered
            // against that id.
            SkinManager.getInstance().putDrawable(context.resources.getIdentifier(image.name.split("\\.".toRegex()).toTypedArray()[0], "drawable", context.packageName), image.absolutePath)
        }
    }

    fun setColorResource(context: Context, name: String, color: String?) {
        // getIdentifier returns 0 when no color of that name exists in this package, so unknown
        // names are skipped silently.
        val id = context.resources.getIdentifier(name, "color", context.packageName)
        if (id != 0) {
            SkinManager.getInstance().putColor(id, color)
        }
    }

    @JvmStatic
    fun applySkinColors(context: Context, colors: List<SkinDetail.ColorsBean>) {
        for (colorsBean in colors) {
            // Each skin entry first overrides the color of its own name. Primary and accent
            // entries then fan out to the module-specific names below, and any names this build
            // lacks are dropped by the zero-id check in setColorResource.
            val id = context.resources.getIdentifier(colorsBean.name, "color", context.packageName)
            if (id != 0) {
                SkinManager.getInstance().putColor(id, colorsBean.color)
            }
            /**
             * 主色和强调色同时写入其他模块对应的颜色资源
             */
            if ("colorPrimary" == colorsBean.name) {
                setColorResource(context, "player_base_colorPrimary", colorsBean.color)
                setColorResource(context, "player_ui_colorPrimary", colorsBean.color)
                setColorResource(context, "audio_player_colorPrimary", colorsBean.color)
                setColorResource(context, "browserPrimary", colorsBean.color)
                setColorResource(context, "browserWebButton", colorsBean.color)
                setColorResource(context, "basePrimary", colorsBean.color)
                setColorResource(context, "feedback_colorPrimary", colorsBean.color)
            }
            if ("colorAccent" == colorsBean.name) {
                setColorResource(context, "player_base_colorAccent", colorsBean.color)
                setColorResource(context, "player_ui_colorAccent", colorsBean.color)
                setColorResource(context, "audio_player_colorAccent", colorsBean.color)
                setColorResource(context, "browserAccent", colorsBean.color)
            }
        }
    }

    @WorkerThread
    @JvmStatic
    fun ensureCustomSkin(context: Context, skinJson: File) {
        // An existing file is left untouched, so edits to the custom skin survive. createNewFile
        // throws IOException if the parent folder is missing; getSkinJsonFile creates that folder.
        if (!skinJson.exists()) {
            skinJson.createNewFile()
            copyDefaultSkin(context, skinJson)
        }
    }

    @WorkerThread
    fun copyDefaultSkin(context: Context, skinJson: File) {
        // The asset stream is closed by copyStream once the copy ends.
        val data = context.assets.open("custom_skin.json")
        copyStream(data, skinJson)
    }

    fun isCustomSkin(skin: Skin?): Boolean {
        // A null skin, or one without a real name, counts as not custom.
        val realName = skin?.getRealName() ?: ""
        return "custom_skin" == realName
    }

    @JvmStatic
    fun isCustomSkinName(realName: String?): Boolean {
        return "custom_skin" == realName
    }

    fun getStorageDir(context: Context): String {
        return (SkinDownloader.getDownloadDir(context).absolutePath)
    }

    fun getCustomSkinDir(context: Context): File {
        // mkdirs also creates missing parents, so every path getter touches the file system once
        // per call.
        val file = File(getStorageDir(context), "play_it_custom_skin")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    @JvmStatic
    fun getSkinJsonFile(context: Context): File {
        // The path resolves to <download dir>/play_it_custom_skin/skin.json. The folder exists
        // after this call, but the file itself may not.
        val customSkinDir = SkinFiles.getCustomSkinDir(context)
        val skinJsonFileName = "skin.json"
        return File(customSkinDir, skinJsonFileName)
    }

    @JvmStatic
    fun getPageBackgroundFile(context: Context): File {
        val customSkinDirPath = getCustomSkinDir(context)
        val pageBackgroundFileName = "img_page_background.png"
        return File(customSkinDirPath, pageBackgroundFileName)
    }

    @WorkerThread
    @JvmStatic
    fun readSkinDetail(skinJsonFile: File): SkinDetail? {
        // A missing file yields null. For an empty file Gson also returns null, and malformed JSON
        // makes fromJson throw.
        if (!skinJsonFile.exists()) {
            return null
        }
        FileInputStream(skinJsonFile).use { inputStream ->
            InputStreamReader(inputStream).use { reader ->
                return JsonUtils.gson.fromJson(reader, SkinDetail::class.java)
            }
        }
    }
}
