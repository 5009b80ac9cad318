/*
 * Records uncaught exceptions as text logs in a crash-check directory, then later offers them to
 * the user from an activity. install saves the previous default handler and puts this object in
 * its place. Each uncaught exception is written by writeCrashLog, logged through PLog, and then
 * passed on to the saved handler. showCrashTips lists the crash-check directory off the main
 * thread and shows a dialog. The dialog's positive button runs sendCrashFiles, which zips and
 * submits the last listed file, copies its text to the clipboard, backs up every file to the crash
 * directory and then deletes the crash-check directory.
 */
package app.config2

import android.app.Activity
import android.app.AlertDialog
import app.audioplayer.FileUtils
import app.audioplayer.ToastUtils
import app.log.PLog
import app.log.ProcessUtils
import app.media.sync.FileLogTask
import app.navigation.StoragePathHelper
import app.params.AppParams
import util2.copyFileTo
import app.util2.FormatUtils
import com.raldebex.player.IsOnApplication
import com.raldebex.player.utils.ext.copyToClipboard
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DebugCrashCatchHandler : Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default before install ran; it stays null until then, and in that case
     * uncaughtException has nothing to chain to.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null


    private fun sendCrashFiles(files: Array<File>, activity: Activity) {
        // The last entry of the listing is the one submitted and copied; showCrashTips takes the
        // dialog's type from this same entry.
        val crashFile = files.last()
        val zipLogFile = "${crashFile.absolutePath}.zip" //待回传的日志
        // The zip sits next to the log, for example CRASH-123.log becomes CRASH-123.log.zip, and
        // that path is what zipLogs receives.
        FileUtils.zipFiles(crashFile.absolutePath, "${crashFile.absolutePath}.zip")
        FileLogTask.logCompanion.zipLogs("debug crash", zipLogFile, true) //回传日志
        activity.copyToClipboard(crashFile.readText())
        // The backup must run before the deletion below, because deleting the crash-check
        // directory removes the source files.
        backupCrashFiles(files, activity)
        //日志操作完成，清除log目录
        StoragePathHelper.INSTANCE.getCrashCheckDir(activity).deleteRecursively()
    }

    private fun backupCrashFiles(files: Array<File>, activity: Activity) {
        val bakDir = StoragePathHelper.INSTANCE.getCrashDir(activity)
        try {
            files.forEach {
                // Each file keeps its name inside the backup directory; the try wraps the whole
                // loop, so one failed copy silently skips the rest.
                copyFileTo(it, File(bakDir, it.name), true)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A null throwable writes nothing and returns false; any other throwable writes a CRASH log
     * and returns true.
     */
    fun logCrash(e: Throwable?): Boolean {
        if (e == null) return false
        writeCrashLog(e, "CRASH")
        return true
    }

    /**
     * The log is built as a time line, a device-info header, the AppParams info and then the stack
     * traces, and is written to a file named type-millis.log such as CRASH-123.log; showCrashTips
     * reads the text before the first dash back as the type.
     */
    private fun writeCrashLog(e: Throwable, type: String) {
        val stringBuffer = StringBuffer()
            .append("[DateTime: " + FormatUtils.formatNow() + "]\n")
            .append("[DeviceInfo: ]\n")
        val param = AppParams.getInfos()
        stringBuffer.append("$param\n")

        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        e.printStackTrace(printWriter)

        // Each cause in the chain is printed in turn, with a dashed separator line after each one.
        var cause = e.cause
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
            printWriter.write("\n----------\n")
        }
        printWriter.close()
        val result = writer.toString()
        stringBuffer.append("[$type info: ]\n").append(result)
        val file = File(
            StoragePathHelper.INSTANCE.getCrashCheckDir(IsOnApplication.getApplication()),
            "$type-${System.currentTimeMillis()}.log"
        )
        file.writeText(stringBuffer.toString())

    }

    /**
     * 非开发模式下可通过forceTips触发
     */
    fun showCrashTips(context: Activity, forceTips: Boolean = false) {
        // Outside dev mode, the check runs only when forceTips is true.
        if (!DebugConfig.isDevMode() && !forceTips) return
        GlobalScope.launch(Dispatchers.IO) {
            // The directory listing runs on the IO dispatcher, and the dialog is built on Main
            // because AlertDialog needs the UI thread.
            val files = StoragePathHelper.INSTANCE.getCrashCheckDir(context)?.listFiles()
            if (!files.isNullOrEmpty()) {
                // For example, ANR-123.log gives the type ANR; a missing name or dash part falls
                // back to CRASH.
                val type = files.lastOrNull()?.name?.split("-")?.firstOrNull() ?: "CRASH"
                withContext(Dispatchers.Main) {
                    AlertDialog.Builder(context).setTitle("$type Tips")
                        .setMessage("Discover the $type log, which you can copy and send to the developer!\n ")
                        .setPositiveButton("upload to ti") { _, _ ->
                            sendCrashFiles(files, context)
                        }
                        .setNegativeButton("cancel") { _, _ ->
                        }
                        .show()
                }

            } else if (forceTips) {
                // The empty-result toast appears only on forced checks, so automatic dev-mode
                // checks stay silent.
                ToastUtils.showText("Not crash or ANR log found!!!")
            }
        }

        // This runs right after the coroutine is launched, before the listing has finished.
        PLog.verbose("DebugCrashCatchHandler", "DebugCrashCatchHandler showTips")
    }


    fun install() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        PLog.verbose("DebugCrashCatchHandler", "DebugCrashCatchHandler start")
    }

    /**
     * Order matters here: the log file is written first, then a PLog warning with the message and
     * trace, and a ClassCastException also triggers zipLogsDefault. Only after that is the
     * exception passed to the previous handler, so the normal crash handling still runs.
     */
    override fun uncaughtException(t: Thread, e: Throwable?) {
        logCrash(e)
        val sb = StringBuilder("UncaughtException")
        sb.append(":")
        sb.append(e?.message)
        if (e != null) {
            sb.append(" error=")
            sb.append(ProcessUtils.getStackTraceString(e))
        }

        PLog.warn("UncaughtException", sb.toString())
        if (e is ClassCastException) {
            FileLogTask.LogCompanion.zipLogsDefault(FileLogTask.logCompanion, "ClassCastException", null, false, 6, null)
        }

        previousHandler?.uncaughtException(t, e)
    }
}
