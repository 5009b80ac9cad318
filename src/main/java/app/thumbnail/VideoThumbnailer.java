/*
 * Extracts video frames as Bitmaps or JPEG bytes. It uses Android's MediaMetadataRetriever when
 * that can open the source, and otherwise a FrameRetriever created by reflection. setDataSource
 * reads an encryption index for the path, and openSource chooses the backend: encrypted files are
 * read through a DecryptDataSource on API 23 and above, plain files by path, and any failure
 * switches to the fallback. getFrame reads from whichever backend is set, and extractFrame retries
 * once through the fallback when the system retriever returns no frame. release closes the file,
 * both retrievers and the JPEG buffer.
 */
package app.thumbnail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.media4.DecryptDataSource;
import app.media4.EncryptHelper;
import app.util.Logger2;
import com.raldebex.library.encrypt.EncryptIndex;
import ffmpeg.FrameRetriever;
import reflect.ReflectionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public class VideoThumbnailer {
    public static final String TAG = "a";

    /**
     * When both retrievers are set, getFrame uses this one.
     */
    public MediaMetadataRetriever retriever; // 自带的获取视频缩略图工具
    public FrameRetriever fallbackRetriever; //ffmpeg缩略图工具
    /**
     * Reused across toJpegBytes calls and closed in release.
     */
    public ByteArrayOutputStream buffer;
    public String path ;

    /**
     * Opened only for an encrypted source on API 23 and above. It stays open while the
     * DecryptDataSource reads from it and is closed in release.
     */
    public RandomAccessFile file;
    /**
     * Null for a plain video. It is kept so extractFrame can reopen the fallback with the same
     * decryption data.
     */
    public EncryptIndex encryptIndex;

    /**
     * 使用MediaMetadataRetriever 获取视频缩略图
     */
    public static Bitmap getScaledFrame(MediaMetadataRetriever retriever,
        long time, int width, int height, int option) {

        Bitmap bitmap = null;
        // Integer.MIN_VALUE in either dimension means no scaling. Scaled decoding is tried only on
        // API 27 and above, and a null result, including one caused by an exception, falls back to
        // a full-size frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
            && Integer.MIN_VALUE != width
            && Integer.MIN_VALUE != height) {
            bitmap = getScaledFrameOreo(retriever, time, width, height, option);
        }
        if (bitmap == null) {
            //获取视频缩略图的原生方法
            bitmap = getFrameAtTime(retriever, time, option);
        }
        return bitmap;
    }

    public static Bitmap getFrameAtTime(MediaMetadataRetriever retriever, long time, int option) {
        return retriever.getFrameAtTime(time, option);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    public static Bitmap getScaledFrameOreo(MediaMetadataRetriever retriever, long time,
        int width, int height, int option) {
        try {
            // parseInt throws if a metadata key is missing. The catch below then returns null, so
            // getScaledFrame falls back to an unscaled frame.
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int videoRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // For a 90 or 270 degree rotation, width and height are swapped with XOR so the scale
            // matches the displayed orientation; for example, 1920x1080 becomes 1080x1920.
            if (videoRotation == 90 || videoRotation == 270) {
                videoWidth = videoWidth ^ videoHeight;
                videoHeight = videoWidth ^ videoHeight;
                videoWidth = videoWidth ^ videoHeight;
            }
            // For a 1080x1920 video in a 360x360 box, scaleX is 0.333 and scaleY is 0.1875. The
            // smaller value wins, giving 203x360 after rounding.
            float scale = computeScale(videoWidth, videoHeight, width, height);
            int dstWidth = Math.round(videoWidth * scale);
            int dstHeight = Math.round(videoHeight * scale);
            return retriever.getScaledFrameAtTime(time, option, dstWidth, dstHeight);
        } catch (final Throwable t) {
            Log.e("VideoThumbnail", "Exception trying to decode frame on oreo+", t);
        }
        return null;
    }

    /**
     * Taking the smaller ratio keeps the aspect ratio and fits the result inside the requested
     * box.
     */
    public static float computeScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scaleX = (float) dstWidth / srcWidth;
        float scaleY = (float) dstHeight / srcHeight;
        return Math.min(scaleX, scaleY);
    }

    /**
     * Encodes at JPEG quality 80. reset clears the previous frame's bytes, and toByteArray returns
     * a new array, so earlier results are not overwritten.
     */
    public final byte[] toJpegBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        if (null == buffer) {
            buffer = new ByteArrayOutputStream();
        }

        buffer.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, buffer);
        return buffer.toByteArray();
    }

    /**
     * Asks for the closest frame at full size. If that gives null and the fallback is not in use
     * yet, everything is released, including the buffer, and the fallback is opened from the saved
     * path and index for one retry. A failure during the retry returns null.
     */
    public Bitmap extractFrame(long time) throws IllegalArgumentException {
        Bitmap bitmap = getFrame(time, Integer.MIN_VALUE, Integer.MIN_VALUE, MediaMetadataRetriever.OPTION_CLOSEST);
        if (null == bitmap && null == fallbackRetriever) {
            try {
                release();
                initFallback(path, encryptIndex);
                bitmap = getFrame(time, Integer.MIN_VALUE, Integer.MIN_VALUE, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

  public Bitmap getFrame(long time, int width, int height, int option) throws IllegalArgumentException {
        // With neither backend open this throws NullPointerException.
        if(null == retriever) {
          Objects.requireNonNull(fallbackRetriever, "must call init() first");
        }
        // Values outside 0 to 3 fall outside MediaMetadataRetriever's four seek options and are
        // replaced with the closest sync frame.
        if(option < 0 || option > 3) {
            option = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
        }
      try {
        Bitmap bitmap = null;
        if (retriever != null) {
          bitmap = getScaledFrame(retriever, time, width, height, option);
        } else {
                // The fallback gets the width and height as given, with no aspect-fit scaling as
                // on the system path.
                if (Integer.MIN_VALUE == width
                    || Integer.MIN_VALUE == height) {
                    bitmap = fallbackRetriever.getFrameAtTime(time, option);
                } else {
                    bitmap = fallbackRetriever.getScaledFrameAtTime(time, option,
                        width, height);
                }
            }
            return bitmap;
        } catch (Exception ex) {
            // Any backend exception reaches the caller as an IllegalArgumentException.
            throw new IllegalArgumentException(ex);
        }
    }

  /**
   * Uses the closest sync frame and recycles the bitmap after encoding, so the caller receives
   * only the bytes.
   */
  public byte[] getJpegFrame(long time, int width, int height) throws IllegalArgumentException {
    Bitmap bitmap = getFrame(time, width, height, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    if (null == bitmap) return null;
    byte[] data = toJpegBytes(bitmap);
    bitmap.recycle();
    return data;
  }

    public void setDataSource(String path, Context context) throws IllegalArgumentException {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("video path is empty!");
        }
        // The path is stored so extractFrame can reopen the source through the fallback.
        this.path = path;

        // A null index sends openSource to the plain-file branch.
        encryptIndex = EncryptHelper.readIndexFromPath(path, context);
        openSource(path, encryptIndex);
    }

    public void openSource(String path, EncryptIndex encryptIndex) throws IllegalArgumentException {
      if (TextUtils.isEmpty(path)) {
        throw new IllegalArgumentException("video path is empty!");
      }
      try {
        if (encryptIndex != null) {
          // setDataSource with a MediaDataSource needs API 23, so older devices go straight to the
          // fallback for encrypted files.
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Log.e(TAG, "encrypt video, use mediaSource...");
            file = new RandomAccessFile(path, "r");
            DecryptDataSource dataSource = new DecryptDataSource(encryptIndex, file);
            if (retriever == null) {
              retriever = new MediaMetadataRetriever();
            }
            try {
              retriever.setDataSource(dataSource);
              return;
            } catch (Exception e) {
              // The retriever is released so getFrame does not use one that failed to open, and
              // execution continues to initFallback.
              releaseRetriever();
            }
          }
          // 降级使用ffmpeg
          initFallback(path, encryptIndex);
        } else {
          if (retriever == null) {
            retriever = new MediaMetadataRetriever();
          }

          try {
            // 非加密视频，使用系统默认实现
            retriever.setDataSource(path);
          } catch (Exception e) {
            releaseRetriever();
            // 降级使用ffmpeg
            initFallback(path, null);
          }
        }
      } catch (Exception ex) {
        // Reflection failures from initFallback are also wrapped here.
        throw new IllegalArgumentException(ex);
      }
    }

    public final void initFallback(String path, EncryptIndex encryptIndex)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
        // The fallback class is looked up by name at runtime. If it is absent,
        // ClassNotFoundException is thrown to the caller.
        Class<?> aClass = ReflectionUtil.findClass("com.google.android.exoplayer2.ext.ffmpeg.metadata"
            + ".FFmpegMetadataRetriever");
        Constructor<?> constructor = aClass.getConstructor();
        fallbackRetriever = (FrameRetriever)constructor.newInstance();
        if (encryptIndex != null) {
            // Packs the low byte of the key into bits 16 to 23, the type into bits 8 to 15 and the
            // version into bits 0 to 7. For example, key 1, type 2 and version 3 give 0x010203.
            long key = (encryptIndex.getKey() & 0x0ff) << 16;
            key |= (encryptIndex.getType() & 0x0ff) << 8;
            key |= (encryptIndex.getEncryptVersion() & 0x0ff);
            fallbackRetriever.setDataSource(path, encryptIndex.getEncryptVideoLen(), encryptIndex.getVideoLen(), encryptIndex.getAudioAddLen(), key);
        } else {
            fallbackRetriever.setDataSource(path);
        }
    }

    /**
     * Each resource is closed in its own try block, so one failure does not skip the others. A
     * field is set to null only when its close succeeds.
     */
    public void release() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        releaseRetriever();
        if (null != fallbackRetriever) {
            try {
                fallbackRetriever.destroy();
                fallbackRetriever = null;
            } catch (Exception e) {
                Logger2.error(TAG, Logger2.getStackTraceString(e));
            }
        }
        if (null != buffer) {
            try {
                buffer.close();
                // Setting the buffer to null makes toJpegBytes create a new one if frames are
                // encoded after release.
                buffer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void releaseRetriever() {
        if (null != retriever) {
            try {
                retriever.release();
            } catch (Exception ex) {
                Logger2.error(TAG, "releaseMediaRetriever error=" + ex.toString());
            } finally {
                // The finally block sets the field to null even if release throws, so getFrame and
                // openSource never reuse a retriever that has been released.
                retriever = null;
            }
        }
    }
}
