/*
 * A bottom popup shows a finished download's cover and file name and starts playing that download
 * when tapped. The constructor inflates the layout and fills it from taskInfo. show() then takes
 * the top activity; when a HomeActivity is on PlayerFragment, it shows a toast with the save path
 * instead of the popup. Otherwise it logs an impression, schedules a dismiss after three seconds
 * and shows the popup near the bottom of the content view. A tap goes through openDownloadList,
 * which logs an event and hands the single task to PlayerHelper.
 */
package app.popup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigator
import app.audioplayer.ActivityStack
import app.audioplayer.DrawableFactory
import app.audioplayer.ToastUtils
import app.ads.ImageLoadUtil
import app.ads.StatsReporter
import app.download5.TaskInfo
import app.navigation.PlayerHelper
import colors.ColorUtils
import com.raldebex.app.R
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.ui.fragment.PlayerFragment
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadCompleteDialog(val taskInfo: TaskInfo, context: Context) :
    PopupWindow(context) {

    private lateinit var coverImage: ImageView
    private lateinit var nameText: TextView
    private lateinit var parentLayout: ConstraintLayout
    private var hostActivity: Activity? = null

    init {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_download_complete, null, false)

        nameText = contentView.findViewById(R.id.tvName)
        coverImage = contentView.findViewById(R.id.ivCover)
        parentLayout = contentView.findViewById(R.id.clParent)

        // The size is fixed from dimension resources, not measured from the content.
        width = context.resources.getDimensionPixelOffset(R.dimen.qb_px_354)
        height = context.resources.getDimensionPixelOffset(R.dimen.qb_px_84)
        isOutsideTouchable = true
        // A background drawable is set along with isOutsideTouchable, because some platform
        // versions only dismiss a PopupWindow on an outside touch when it has a background.
        setBackgroundDrawable(BitmapDrawable())
        // The cover is loaded from the downloaded file at fileDir/fileName, the same file that
        // show() names in its toast.
        val videoPath = File(taskInfo.fileDir, taskInfo.fileName).absolutePath
        ImageLoadUtil.loadImage(videoPath, coverImage)
        nameText.text = taskInfo.fileName

        parentLayout.setBackground(
            DrawableFactory.instance.createRectDrawable(
                ColorUtils.getColor(
                    context,
                    R.color.secondPageBackgroundColor
                ),
                context.resources.getDimensionPixelOffset(R.dimen.qb_px_4)
            )
        )
        // openDownloadList does not dismiss the popup itself.
        parentLayout.setOnClickListener { openDownloadList(context, this, it) }
    }

    companion object {
        private fun openDownloadList(
            context: Context,
            dialog: DownloadCompleteDialog,
            view: View
        ) {
            // The "enter" event pairs with the "imp" event logged in show().
            StatsReporter.getInstance().reportEvent("download_succ_bar", "act", "enter")
            val taskList = arrayOf(dialog.taskInfo)
            // The task is passed as a one-element list with start index 0 and the download string
            // as title.
            PlayerHelper.playDownloadTasks(
                context,
                arrayListOf(*taskList),
                0,
                null,
                context.resources.getString(R.string.download)
            )
        }
    }

    fun show() {
        // With no top activity, a non-FragmentActivity, or one that is finishing or destroyed,
        // nothing is shown and no impression is logged.
        val activity = ActivityStack.getInstance().topActivity ?: return
        if (activity !is FragmentActivity || activity.isFinishing || activity.isDestroyed) {
            return
        }
        hostActivity = activity
        if (activity is HomeActivity) {
            val navController = activity.navController
            var isNeedRemove = false
            val destination = navController?.currentDestination
            if (destination is FragmentNavigator.Destination) {
                val className = destination.className
                if (className == PlayerFragment::class.java.name) {
                    isNeedRemove = true
                }
            }
            if (isNeedRemove) {
                val file = File(taskInfo.fileDir, taskInfo.fileName)
                val savePath = activity.getString(R.string.save_path)
                // A File's string form is its path, which is formatted into the save_path string.
                ToastUtils.showTextWithDefaults(String.format(savePath, file))
                return
            }
        }
        // If the content view or its first child is missing, show() returns before the impression
        // is logged.
        val decorView =
            activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val rootView = decorView.getChildAt(0) ?: return
        StatsReporter.getInstance().reportEvent("download_succ_bar", "act", "imp")
        animationStyle = R.style.animate_dialog
        // The timer is bound to the activity's lifecycle and is cancelled if the activity is
        // destroyed first. The isShowing check covers a popup that an outside touch has already
        // dismissed.
        activity.lifecycleScope.launch {
            delay(3000)
            if (isShowing) {
                dismiss()
            }
        }
        // Any exception from showing is swallowed; by then the impression event has already been
        // sent.
        try {
            // The x offset is 0, so the popup stays centered, and y lifts it qb_px_60 above the
            // bottom edge.
            showAtLocation(
                rootView,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                rootView.context.resources.getDimensionPixelOffset(R.dimen.qb_px_60)
            )
        } catch (e: Exception) {
            // ignore
        }
    }
}
