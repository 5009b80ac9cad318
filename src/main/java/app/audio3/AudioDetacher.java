/*
 * Extracts the audio of a video into resultPath. It prefers AudioConverter when that reports
 * support, falls back to an AudioTrackExtractor on API 18 and up, and below that returns code -6.
 * It also acts as AudioConverter's PlaybackListener: messages go to
 * AudioConverter.setErrorMessage, and progress is filtered before it reaches the ProgressListener.
 */
package app.audio3;

import android.content.Context;
import android.os.Build;

import app.player.PlaybackListener;
import app.util.Logger2;

public class AudioDetacher implements PlaybackListener {

    public String videoPath;
    public String resultPath;
    public ProgressListener progressCallback;

    /**
     * Set only on the extractor path; cancel checks it to decide which path to stop.
     */
    public AudioTrackExtractor detacher;

    public AudioDetacher(String videoPath, String resultPath, ProgressListener callback) {
        this.videoPath = videoPath;
        this.resultPath = resultPath;
        this.progressCallback = callback;
    }

    @Override
    public void onMessage(String message) {
        AudioConverter.setErrorMessage(message);
    }

    @Override
    public void onProgress(int position, int duration, int code) {
        // With a known duration, only positions from 1 to duration are forwarded, as a percentage;
        // for example, 30 of 120 gives 25. A full 100 is forwarded only when code is 2 or 3. With
        // no duration, positive raw positions are forwarded unchanged.
        if (duration > 0) {
            if (position <= 0) {
                // 不分发进度回调
            } else if (position > duration) {
                // 即便position>0,但是>duration的时候，也是不合理的进度回调
            } else {
                long progress = position * 100 / duration;
                if (progress < 100 || code == 2 || code == 3) {
                    progressCallback.onProgress(progress,duration);
                }
            }
        } else {
            if (position > 0) {
                progressCallback.onProgress(position,duration);
            }
        }
    }

    public void cancel() {
        if (detacher != null) {
            detacher.release();
        } else {
            AudioConverter.cancel();
        }
    }

    public AudioDetachResult detach(Context context) {
        Logger2.info("AudioDetach", "mVideoPath=" + videoPath + "\nmResultPath=" + resultPath);
        if (AudioConverter.isSupported()) {
            return AudioConverter.convert(context, videoPath, resultPath, this);
        } else {
            if (Build.VERSION.SDK_INT >= 18) {
                detacher = new AudioTrackExtractor(videoPath, resultPath, progressCallback);
                return detacher.run(context);
            } else {
                int sdkInt = Build.VERSION.SDK_INT;
                return new AudioDetachResult(-6, "No suitable encoder! videoPath=" + videoPath + ",sdk_int=" + sdkInt, 0);
            }
        }
    }

}
