/*
 * Finds video files in the status folders listed in WHATSAPP_CACHE_DIRS, on primary storage and on
 * a detected removable card, and lets the screen list, save, share or open them.
 * scanWhatsAppStatusVideo filters folder listings with isVideo and keeps only files the video
 * repository already knows, and requestAllWhatsAppCacheVideo publishes that list as "list_data"
 * after an empty or non-empty event. saveVideoToDownLoadPath copies a video to the path from
 * getSavedFilePath and then media-scans it, and the scan callback notifies the repository. isSaved
 * checks that same path, so saving and checking both depend on getStatusSavedFileName.
 */
package com.raldebex.player.ui.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.ads.IdUtil
import ads.ShareBuilder
import audioplayer.showTextWithDefaults
import app.log.PLog
import app.repository.VideoRepository
import util2.UriUtils
import util2.copyFileTo
import util2.exists
import util2.getExtension
import util2.isAccessible
import util2.saveFile
import util2.scanMediaFile
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.IsOnApplication
import com.lib.mvvm.vm.AndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaManager
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class WhatsAppViewModel(context: Context) : AndroidViewModel(context) {

    // A directory is usable when it is not the primary storage root and a test folder can be created in it
    private fun checkPath(f: File): Boolean {
        try {
            val extPath: String = Environment.getExternalStorageDirectory().absolutePath
            // The timestamped name makes a clash with an existing folder unlikely; if one did
            // exist, mkdirs returns false and the directory is reported unusable.
            val testFolder = File(f.canonicalPath, "test_" + System.currentTimeMillis())
            if (extPath != f.canonicalPath && f.isDirectory && f.canWrite() && testFolder.mkdirs()) {
                // Removes the probe folder so the check leaves nothing behind; the delete result
                // is not checked.
                testFolder.delete()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @SuppressLint("SimpleDateFormat")
    private fun getStatusSavedFileName(videoInfo: VideoInfo): String {
        // The pattern gives 14 digits: year, month, day, hour, minute, second. The name comes from
        // the source file's last-modified time, so isSaved matches only while that source keeps
        // its timestamp.
        val sdf = SimpleDateFormat("yyyyMMddhhmmss")
        val lastModDate = Date(File(videoInfo.path).lastModified())
        // The name is "Whatsapp_", then the 14 digits, then whatever getExtension returns for the
        // source path.
        return "Whatsapp_" + sdf.format(lastModDate) + getExtension(videoInfo.path)
    }

    /**
     * Reads the whole file into one buffer sized by available(). Any failure before decoding
     * leaves the result as "", and the stream is closed in finally either way.
     */
    private fun readFile(filePath: String): String {
        var fis: FileInputStream? = null
        var data = ""
        try {
            fis = FileInputStream(File(filePath))
            val buffer = ByteArray(fis.available())
            fis.read(buffer)
            data = String(buffer, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return data
    }

    /**
     * Returns the removable card root or null. On API 19 and up, a card is assumed only when
     * exactly two external files directories exist. Older versions read mount points from
     * /etc/vold.fstab.
     */
    fun getExSDCardPath(): String? {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                val dirs: Array<File?> = IsOnApplication.getInstance().getExternalFilesDirs(null)
                if (dirs.size == 2) {
                    val exterPath: String? = IsOnApplication.getInstance().getExternalFilesDir(null)?.path
                    // Takes the entry that differs from the primary app directory. Since dirs[0]
                    // normally is the primary one, the result usually comes from dirs[1].
                    if (dirs[0]!!.path != null && dirs[0]!!.path != exterPath) {
                        // Cuts the app-specific suffix, e.g.
                        // "/storage/ABCD-1234/Android/data/pkg/files" becomes
                        // "/storage/ABCD-1234".
                        return dirs[0]!!.path.substringBefore("/Android/data/")
                    } else if (dirs[1] != null) {
                        return dirs[1]!!.path.substringBefore("/Android/data/")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        } else {
            var exSDCardPath: String? = null

            try {
                val fstab: String = readFile("/etc/vold.fstab")
                // The file is split on single spaces only, so tokens are counted across line
                // breaks as well.
                val lines = fstab.split(" ".toRegex()).toTypedArray()
                val exSinSDCard = ArrayList<String>()
                var i = 0
                val len = lines.size - 1
                if (i <= len) {
                    do {
                        val line: String = lines[i]
                        // the mount point is two tokens after "dev_mount"
                        if (line.contains("dev_mount")) {
                            // If "dev_mount" is among the last two tokens, this index throws, and
                            // the catch below makes the method return null.
                            val out: String = lines[i + 2]
                            if (File(out).exists()) {
                                exSinSDCard.add(out)
                            }
                        }
                        i++
                    } while (i <= len)
                }
                // Each candidate is probed with checkPath; when several pass, the last one wins.
                for (i in exSinSDCard) {
                    var f = File(i)
                    if (checkPath(f)) {
                        exSDCardPath = f.canonicalPath
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return exSDCardPath
        }
    }

    fun getSavedFilePath(videoInfo: VideoInfo): String {
        // Builds the save path as the primary storage root, then a "Status Saver" folder, then the
        // generated name.
        return Environment.getExternalStorageDirectory().toString() + File.separator + "Status Saver" + File.separator + getStatusSavedFileName(videoInfo)
    }

    fun isHaveExSDCard(): Boolean {
        val path = getExSDCardPath()
        // An empty string is treated the same as no card.
        return path != null && path != ""
    }

    fun isSaved(videoInfo: VideoInfo): Boolean {
        return exists(getSavedFilePath(videoInfo))
    }

    /**
     * Matching is case-sensitive, and only ".vob" also has an upper-case form, so "clip.MP4"
     * returns false. A null or empty name returns false.
     */
    fun isVideo(name: String?): Boolean {
        return !TextUtils.isEmpty(name) &&
                (name!!.endsWith(".avi")
                        || name.endsWith(".asf")
                        || name.endsWith(".divx")
                        || name.endsWith(".dvr-ms")
                        || name.endsWith(".f4v")
                        || name.endsWith(".flv")
                        || name.endsWith(".m3u8")
                        || name.endsWith(".m4v")
                        || name.endsWith(".mkv")
                        || name.endsWith(".mp4")
                        || name.endsWith(".mpeg")
                        || name.endsWith(".mpg")
                        || name.endsWith(".mov")
                        || name.endsWith(".mts")
                        || name.endsWith(".ogm")
                        || name.endsWith(".rm")
                        || name.endsWith(".rmvb")
                        || name.endsWith(".ts")
                        || name.endsWith(".vdat")
                        || name.endsWith(".vob")
                        || name.endsWith(".VOB")
                        || name.endsWith(".webm")
                        || name.endsWith(".wmv")
                        || name.endsWith(".wtv")
                        || name.endsWith(".vid")
                        || name.endsWith(".3gp"))
    }

    /**
     * Opens the installed package's launch intent, or shows the install_whatsapp message when it
     * is missing. Any exception is only logged.
     */
    fun launchWhatsApp() {
        try {
            if (IdUtil.isInstalled(context, "com.whatsapp")) {
                val launchIntent: Intent? = context.packageManager.getLaunchIntentForPackage("com.whatsapp")
                context.startActivity(launchIntent)
            } else {
                val errorMsg: String = context.getString(R.string.install_whatsapp)
                showTextWithDefaults(errorMsg)
            }
        } catch (e: Exception) {
            PLog.warnThrowable(WhatsAppViewModel::class.java.simpleName, e.message, e)
        }
    }

    fun requestAllWhatsAppCacheVideo() {
        // Scanning switches to the IO dispatcher inside scanWhatsAppStatusVideo. The events and
        // binding are then set from viewModelScope's dispatcher.
        viewModelScope.launch {
            val videos = scanWhatsAppStatusVideo()
            if (!videos.isEmpty()) {
                // The event fires before the list is bound, so an observer of the event sees the
                // old list_data.
                fireEvent("list_data_not_empty")
                setBindingValue("list_data", videos)
            } else {
                fireEvent("list_data_empty")
            }
        }
    }

    @SuppressLint("CheckResult")
    suspend fun saveVideoToDownLoadPath(videoInfo: VideoInfo) {
        withContext(Dispatchers.IO) {
            try {
                val savedFilePath = getSavedFilePath(videoInfo)
                copyFileTo(File(videoInfo.path), File(savedFilePath), false)
                val newFile = File(savedFilePath)
                // Changing the copy's time does not affect isSaved, which names the copy from the
                // source file's time.
                newFile.setLastModified(System.currentTimeMillis())
                saveFile(IsOnApplication.getInstance(), newFile)
                // The scan result arrives later, through onMediaScanned.
                scanMediaFile(IsOnApplication.getInstance(), savedFilePath) { path, uri -> onMediaScanned(path, uri) }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Runs on GlobalScope, so the notification still happens after this view model is cleared.
     * path!! assumes the scanner always reports a path.
     */
    private fun onMediaScanned(path: String?, uri: Uri?) {
        GlobalScope.launch(Dispatchers.IO) {
            val videoDataManager: VideoRepository = MediaManager.getVideoDataManager()
            videoDataManager.notifyVideoByPath(path!!, true, null)
        }
    }

    suspend fun scanWhatsAppStatusVideo(): List<VideoInfo>{
        return withContext(Dispatchers.IO){
            // Files from primary storage come first, then the card, each in WHATSAPP_CACHE_DIRS
            // order. The returned list keeps that order.
            val fileStatus: MutableList<File> = ArrayList()
            val rootPath = Environment.getExternalStorageDirectory().absolutePath
            val filter = FileFilter { file: File -> acceptVideoFile(this@WhatsAppViewModel, file) }

            //查找SDCard
            for (cache_dir in WHATSAPP_CACHE_DIRS){
                val dir = File(rootPath + File.separator + cache_dir)
                if (dir.isDirectory && dir.exists() && isAccessible(
                        dir
                    )
                ) {
                    val chatFiles = dir.listFiles(filter)
                    if (chatFiles != null) {
                        fileStatus.addAll(
                            listOf(*chatFiles)
                        )
                    }
                }
            }

            //查找sdcard1
            if (isHaveExSDCard()) {
                for (cache_dir in WHATSAPP_CACHE_DIRS){
                    // getExSDCardPath is evaluated again for each folder rather than reused from
                    // the check above.
                    val dir = File(getExSDCardPath() + File.separator + cache_dir)
                    if (dir.isDirectory && dir.exists() && isAccessible(
                            dir
                        )
                    ) {
                        fileStatus.addAll(
                            listOf(*dir.listFiles(filter)!!)
                        )
                    }
                }
            }


            val videodata: MutableList<VideoInfo> = ArrayList()
            for(file in fileStatus){
                val videoDataManager: VideoRepository = MediaManager.getVideoDataManager()
                // A file becomes a VideoInfo only through the repository lookup by absolute path,
                // so files not yet indexed do not show up.
                val videoInfo = videoDataManager.findVideoByPath(file.absolutePath, null)
                if (videoInfo != null) {
                    videodata.add(videoInfo)
                } else {
                    // Skips files the repository has no entry for and goes on with the rest.
                    continue
                }
            }
            videodata
        }
    }

    /**
     * Accepts a listing entry by name alone through isVideo on the given model.
     */
    private fun acceptVideoFile(model: WhatsAppViewModel, file: File): Boolean {
        val name: String = file.getName()
        return model.isVideo(name)
    }


    /**
     * Targets the com.whatsapp package with a wildcard type. More than one matching activity opens
     * a chooser, and exactly one is started directly. An ActivityNotFoundException ends the call
     * silently.
     */
    fun shareVideo(context: Context, filePath: String, text: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.setPackage("com.whatsapp")
        sendIntent.type = "*/*"
        sendIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.getUri(context, filePath))
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        // With zero matches, control falls through to the generic share below.
        val actCount = IdUtil.queryActivityCount(context, sendIntent)
        try {
            if (actCount > 1) {
                context.startActivity(Intent.createChooser(sendIntent, "title"))
                return
            } else if (actCount == 1) {
                context.startActivity(sendIntent)
                return
            }
        } catch (e: ActivityNotFoundException) {
            return
        }
        // no activity handles the intent: fall back to the generic share sheet
        ShareBuilder.Builder(context as Activity)
            .setTitle(context.getString(R.string.app_name))
            .setType("video/*").setText(text)
            .setStream(UriUtils.getUriWithType(context, "video/*", File(filePath)))
            .build().share()

    }


    /**
     * Folder paths are relative to a storage root and are joined to it with a separator. Both the
     * older location and the Android/media location are scanned.
     */
    companion object{
        @JvmField
        val WHATSAPP_CACHE_DIRS = arrayOf(
            "WhatsApp/Media/.Statuses/",
            "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/"
        )
    }

}
