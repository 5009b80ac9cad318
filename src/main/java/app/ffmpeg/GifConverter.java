/*
 * Turns a clip of a video into a GIF by one of two paths, chosen from the clip height and the API
 * level. Tall clips, or any clip when forceGif is set, go straight to an FFmpeg gif command.
 * Smaller clips first have PNG frames extracted by FFmpeg and encoded in-process, falling back to
 * the gif command if that fails. Progress is split by phase: FFmpeg progress reaches the caller
 * through ffmpegCallback scaled by getProgressCap, and the encode phase reports to
 * progressListener from the cap upward. convertInternal stores width, height, rotation and
 * duration, and every later step reads them.
 */
package app.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.audio3.ConvertEvents;
import app.player.PlaybackListener;
import app.util.DeviceInfo;
import app.util.Logger2;
import app.util5.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

/**
 * 转换成gif格式
 */
public class GifConverter extends ConvertTask {
    public int width;
    public int height;
    public int duration;
    public int rotation;
    /**
     * runFFmpeg overwrites this from pickFrameRate, so the encoder uses the same rate as the frame
     * extraction.
     */
    public int frameRate = 10;
    public boolean forceGif = false; // 强制走gif cmd 生成
    /**
     * Time spent extracting frames on the picture path; it is passed to the result event.
     */
    public long pictureCostMs;

    /**
     * Receives encode-phase progress directly and may be null.
     */
    public final ProgressCallback progressListener;
    @NonNull
    public final PlaybackListener ffmpegCallback;   // FFmpeg cmd转换回调用

    public GifConverter(@NonNull PlaybackListener callback, ProgressCallback progressListener) {
        super();
        this.progressListener = progressListener;
        this.ffmpegCallback = callback;
    }

    @Override
    public ConvertResult convertInternal(@NonNull Context context, @NonNull String videoPath
            , @NonNull String resultPath, int startTime, int duration, int width, int height, int rotation) {
        // Only one FFmpeg command may run at a time, so a busy handler yields -7 before any field
        // is set.
        if (FFmpegInvoker.isFFmpegRunning()) {
            Logger2.logDebug("FFmpegConvertGif", "FFmpeg is running, try again later please...");
            setErrorCode(-7);
            return buildResult(-7, 0L);
        } else {
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.rotation = rotation;
            // Both dimensions must be positive. The base convert passes 0 for both, which reaches
            // this exception.
            if (width > 0 && height > 0) {
                ConvertEvents.reportGifStart(videoPath, resultPath, startTime, duration);

                ConvertResult result;
                result = this.convertGif(context, videoPath, resultPath, startTime, duration);

                ConvertEvents.reportGifResult(result, videoPath, resultPath, startTime, duration,
                        width+"x"+height, rotation, pictureCostMs, isHighResolution());
                return result;
            } else {
                throw new IllegalArgumentException("invalid resolution param, width=" + this.width + "--height=" + this.height);
            }
        }
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    @Override
    public int getProgressCap() {
        // On the cmd path FFmpeg does all the work and gets the full scale. On the picture path,
        // clips 720 or taller give extraction 20 points and the encoder the other 80. Smaller
        // clips give FFmpeg 0, so the encoder covers the whole range.
        if (isHighResolution()) {
            return 100;
        } else {
            return getHeight() >= 720 ? 20 : 0;
        }
    }

    public final int pickFrameRate() {
        int height = getHeight();
        // Lower rates for taller clips: 1080 or more gives 6 fps, 720 or more gives 8, and
        // anything smaller gives 10.
        return height >= 1080 ? 6 : (height >= 720 ? 8 : 10);
    }

    public final int clampWidth(int width, int rotation) {
        // Widths up to 320 are kept. Wider ones become 320 when rotation is 0 or 180 and 160
        // otherwise; for example, 1280 at rotation 90 becomes 160.
        if (width > 320) {
            width = (rotation == 0 || rotation == 180) ? 320 : 160;
        }
        return width;
    }

    @NonNull
    public final ConvertResult convertGif(@NonNull Context context, @NonNull String videoPath
            , @NonNull String resultPath, int startTime, int endTime) {
        ConvertResult result;
        if (this.isHighResolution()) {
            result = this.convertGifByCmd(context, videoPath, resultPath, startTime, endTime);
        } else {
            ConvertResult convertResult;
            convertResult = this.convertGifByPicture(context, videoPath, resultPath, startTime, endTime);
            // Any non-success result from the picture path, including -8 from encoding, triggers a
            // second attempt with the gif command, which overwrites the error message.
            if (convertResult == null || convertResult.getCode() != 1) {
                Logger2.logDebug("FFmpegConvertGif", "convertGifWithPicture fail, using cmd to try again...");
                convertResult = this.convertGifByCmd(context, videoPath, resultPath, startTime, endTime);
            }

            result = convertResult;
        }

        return result;
    }

    @NonNull
    public final ConvertResult convertGifByCmd(@NonNull Context context, @NonNull String videoPath
            , @NonNull String resultPath, int startTime, int duration) {
        long begin;
        int result;
        begin = SystemClock.elapsedRealtime();
        result = this.runFFmpeg(context, videoPath, resultPath, startTime, duration, "gif");

        // Sets errorMsg from the code before buildResult folds it into a failure message; on
        // success the message goes unused.
        this.setErrorCode(result);
        return this.buildResult(result, SystemClock.elapsedRealtime() - begin);
    }

    @NonNull
    public final ConvertResult convertGifByPicture(@NonNull Context context, @NonNull String videoPath, @NonNull String resultPath, int startTime, int duration) {
        long begin = SystemClock.elapsedRealtime();
        // FFmpeg's image2 format writes the frames to a fixed folder on external storage, numbered
        // through the %3d pattern.
        String pictureDir = Environment.getExternalStorageDirectory() + "/gif_picture";
        String picturePattern = pictureDir + "/%3d.png";
        // Clears frames left by an earlier run so they are not encoded into this GIF.
        DeviceInfo.deleteFolder(pictureDir);
        int errCode = this.runFFmpeg(context, videoPath, picturePattern, startTime, duration, "image2");
        // Measures extraction only, before encoding starts.
        pictureCostMs = SystemClock.elapsedRealtime() - begin;
        if (errCode != 0) {
            Logger2.logDebug("FFmpegConvertGif", "RetrieveFrame error, result=" + errCode);
            // retrieveFrame
            this.setErrorDetail(errCode, "RetrieveFrame");
        } else {
            // encodePicture
            if (this.encodePictures(pictureDir, resultPath)) {
                errCode = 0;
            } else {
                // -8 is one of the codes buildResult keeps, so encode failures stay distinct from
                // FFmpeg failures.
                errCode = -8;
            }
        }

        return this.buildResult(errCode, SystemClock.elapsedRealtime() - begin);
    }

    // 这一步, gif生成成功, 才应该是100%完成了.
    public final boolean encodePictures(String picPath, String outputPath) {
        long startMs;
        File[] pictures;

        startMs = System.currentTimeMillis();
        // Encodes every extracted frame, in name order, into an in-memory GIF, writes it to
        // outputPath and removes the frame folder; a missing or empty folder returns false.
        pictures = (new File(picPath)).listFiles();
        if (pictures != null && pictures.length != 0) {
            int total = pictures.length;
            Arrays.sort(pictures, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Shorter names sort first, then names are compared as text, so unpadded
                    // numbers sort numerically: "9.png" comes before "10.png".
                    int byLength = a.getName().length() - b.getName().length();
                    return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
                }
            });
            // Used to send only about one in three progress updates.
            Random random = new Random();

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            JsonIndexParser gIfEncoder = new JsonIndexParser();
            gIfEncoder.setFrameRate(this.frameRate);
            gIfEncoder.setOutput(bao);
            try {
                int i = 0;
                for (File file : pictures) {
                    Bitmap picBit = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (picBit != null) {
                        // Frames that fail to decode are skipped but still count toward progress.
                        gIfEncoder.addFrame(picBit);
                    }
                    i++;

                    if (this.progressListener != null) {
                        // For example, with cap 20 and 50 frames, after frame 25 progress is 20 +
                        // 80*25/50 = 60.
                        int progress = this.getProgressCap() + (100 - this.getProgressCap()) * i / total;
                        // Values of 100 are held back here, since the GIF is not finished until it
                        // has been written.
                        if (random.nextInt(3) == 1 && progress < 100) {
                            this.progressListener.onProgress(progress, getDuration());
                        }
                    }
                }
            } catch (Exception e) {
                setErrorMsg("encode GIF error=" + e.toString());
                return false;
            }

            // finish must run before the buffer is read so that the GIF data is complete.
            gIfEncoder.finish();
            byte[] src = bao.toByteArray();
            FileOutputStream fos = null;

            boolean resultFlag = true;
            try {
                fos = new FileOutputStream(outputPath);
                fos.write(src);
            } catch (IOException e) {
                Logger2.logDebug("FFmpegConvertGif", "save GIF error=" + e.toString());
                setErrorMsg("save GIF error=" + e.toString());
                resultFlag = false;
            } finally {
                try {
                    // Frames are removed whether or not the write succeeded.
                    DeviceInfo.deleteFolder(picPath);
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException iox) {
                    iox.printStackTrace();
                }
            }

            if (resultFlag) {
                Logger2.logInfo("FFmpegConvertGif", "encode gif finish=" + (System.currentTimeMillis() - startMs));
            }

            return resultFlag;
        } else {
            return false;
        }
    }

    public final int runFFmpeg(Context context, @NonNull String videoPath, @NonNull String resultPath
            , int startTime, int duration, @NonNull String frameFormat) {
        // Empty paths or a missing input give -1, which matches the "input file is empty or not
        // exist" message.
        if (!PathUtils.isNullOrEmpty(videoPath) && !PathUtils.isNullOrEmpty(resultPath)) {
            File inputFile = new File(videoPath);
            if (!inputFile.exists()) {
                return -1;
            } else {
                // Any earlier output is deleted before FFmpeg writes the new file.
                DeviceInfo.deleteFile(resultPath);
                this.frameRate = this.pickFrameRate();
                int scaledWidth = this.clampWidth(this.width, this.rotation);
                // For example, start 5, duration 3 and a 1280x720 clip at rotation 0 give "-ss 5
                // -i in -t 3 -lavfi fps=8,scale=320:-1 -f gif out". The -1 height keeps the aspect
                // ratio.
                String[] token = new String[]{"ffmpeg", "-ss", String.valueOf(startTime), "-i", videoPath, "-t", String.valueOf(duration), "-lavfi"
                        , String.format(Locale.getDefault(), "fps=%d,scale=%d:-1", frameRate, scaledWidth)
                        , "-f", frameFormat, resultPath};
                try {
                    // The input file size is passed as the handler's long argument.
                    return FFmpegInvoker.executeFFmpeg(this.ffmpegCallback, token, inputFile.length());
                } catch (Exception e) {
                    // Exceptions from reflection or the handler become -4.
                    return -4;
                }
            }
        } else {
            return -1;
        }
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean isHighResolution() {
        if (this.forceGif) {
            return true;
        } else {
            int libRes = this.getHeight();
            int version = Build.VERSION.SDK_INT;
            // Selects the cmd path on API 23 and below when height exceeds 720, and above API 23
            // when it exceeds 1080. A 1080-high clip is therefore high resolution on API 23 but
            // not on API 24.
            return (version <= 23 || libRes <= 1080) && (version > 23 || libRes <= 720) ? false : true;
        }
    }
}
