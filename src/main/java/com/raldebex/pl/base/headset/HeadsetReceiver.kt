/*
 * Turns media button broadcasts into play/pause, next and previous calls on the static
 * PlaybackController listener. The dedicated media keys act at once and also store an action word
 * under "act" through the earphone_action service. Headset hook presses are counted for one second
 * and then mapped by count. Every action is sent as ControlHandler message 1, 2 or 3.
 */
package com.raldebex.pl.base.headset

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import analytics.ServiceLocator
import app.log.PLog
import java.util.Timer
import java.util.TimerTask

class HeadsetReceiver : BroadcastReceiver(){

    companion object {
        /**
         * Shared by all receiver instances and guarded by the companion object lock. It counts
         * hook releases within the current one-second window.
         */
        var clickCount: Int = 0
        @JvmField
        var listener: PlaybackController? = null

        fun getListener(): PlaybackController? {
            return listener
        }
    }

    private val timer by lazy { Timer() }
    /**
     * Handler() takes the looper of the thread that builds the receiver, so listener calls run
     * there and not on the Timer thread.
     */
    private var handler:Handler = ControlHandler()
    override fun onReceive(context: Context, intent: Intent) {
        val earphoneAction = ServiceLocator.getService("earphone_action")
        val intentAction = intent.action
        if (Intent.ACTION_MEDIA_BUTTON == intentAction) {
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)?:return
            // Only ACTION_UP is counted, so one press adds one even though it sends both down and
            // up events.
            if (event.keyCode == KeyEvent.KEYCODE_HEADSETHOOK && event.action == KeyEvent.ACTION_UP) {
                synchronized(HeadsetReceiver) {
                clickCount += 1
                // Only the first press in a window schedules the task; later presses just raise
                // the count. For example, three quick presses give a count of 3, and one second
                // later the task calls playPrevious.
                if(clickCount == 1){
                    timer.schedule(ClickCountTask(),1000)
                }
                }
            } else if(event.keyCode in arrayOf(KeyEvent.KEYCODE_MEDIA_PLAY,KeyEvent.KEYCODE_MEDIA_PAUSE,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                    && event.action == KeyEvent.ACTION_UP){
                // PLAY stores "play", while PAUSE and PLAY_PAUSE both store "pause". All three
                // keys then send message 1, which toggles playback.
                earphoneAction.putString("act",
                    if(event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY){
                        "play"
                    }else{
                        "pause"
                    }
                )
                    .apply()
                handler.sendEmptyMessage(1)
            }else if(event.keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && event.action == KeyEvent.ACTION_UP){
                earphoneAction.putString("act","next").apply()
                handler.sendEmptyMessage(2)
            }else if(event.keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && event.action == KeyEvent.ACTION_UP){
                earphoneAction.putString("act","pre").apply()
                handler.sendEmptyMessage(3)
            }
        }
    }

    inner class ClickCountTask() : TimerTask() {
        override fun run() {
            try {
                synchronized(HeadsetReceiver) {
                when(clickCount){
                    1 ->{
                        handler.sendEmptyMessage(1)
                    }
                    2 ->{
                        handler.sendEmptyMessage(2)
                    }
                    in 3..Int.MAX_VALUE->{
                        handler.sendEmptyMessage(3)
                    }
                }
                // The count is reset inside the lock, so any press arriving after this point
                // starts a new window.
                clickCount = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            timer.cancel()
        }
    }

    @SuppressLint("HandlerLeak")
    class ControlHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                when(msg.what){
                    1 ->{
                        PLog.debug("HeadsetReceiver","playOrPause")
                        getListener()?.playOrPause()
                    }
                    2 ->{
                        PLog.debug("HeadsetReceiver","playNext")
                        getListener()?.playNext()
                    }
                    3 ->{
                        PLog.debug("HeadsetReceiver","playPrevious")
                        getListener()?.playPrevious()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    interface PlaybackController {
        fun playOrPause()
        fun playNext()
        fun playPrevious()
    }
}
