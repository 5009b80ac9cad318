/*
 * Glide resource decoder that produces a cover Bitmap for a video path, trying several sources in
 * turn. decode first asks EncryptHelper for an index of the file. With an index, it uses the
 * index's stored thumbnail bytes or bitmap, falling back to ThumbnailLoader. Without one, it grabs
 * a frame with the platform MediaMetadataRetriever on API 27 and above. Whenever no bitmap has
 * been found, it extracts a frame through an FFmpeg retriever built by reflection, passing the
 * index along. The reflected constructor is cached in a static field that ReflectionCache fills.
 */
package app.loader.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever;
import com.raldebex.library.encrypt.EncryptIndex;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import app.log.PLog;
import app.media4.EncryptHelper;
import app.thumbnail2.ThumbnailLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;

import kotlin.jvm.internal.Intrinsics;
import reflect.ReflectionUtil;

public final class ThumbnailDecoder implements ResourceDecoder<VideoCoverModel, Bitmap> {
	/**
	 * Filled on first use by ReflectionCache.getFfmpegConstructor and reused by every later FFmpeg
	 * load.
	 */
	public static Constructor<Object> ffmpegConstructor;

	/**
	 * Single ReflectionCache through which loadFfmpegThumbnail reaches the cached constructor.
	 */
	public static final ReflectionCache COMPANION = new ReflectionCache(null);

	public final Context context;

	public final BitmapPool bitmapPool;

	public final Downsampler downsampler;

	/** {@inheritDoc} */
	@Override
	public boolean handles(VideoCoverModel source, Options options) {
		Intrinsics.checkNotNullParameter(source, "source");
		Intrinsics.checkNotNullParameter(options, "options");
		// Accepts every source; the fallback chain in decode handles files that one source cannot
		// read.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public Resource<Bitmap> decode(VideoCoverModel source, int width, int height, Options options)
			throws IOException {
		Intrinsics.checkNotNullParameter(source, "source");
		Intrinsics.checkNotNullParameter(options, "options");
		// Integer.MIN_VALUE is Glide's SIZE_ORIGINAL. The frame-grabbing paths need a real target,
		// so an original-size request becomes 720 by 720 for them. The stored-bytes path below
		// still receives the raw width and height.
		int pw = width == Integer.MIN_VALUE ? 720 : width;
		int ph = height == Integer.MIN_VALUE ? 720 : height;
		// Whether the index is null decides which fallback chain runs below.
		EncryptIndex index = EncryptHelper.loadIndex(source.getPath(), false, context);
		if (index != null) {
			// Stored thumbnail bytes are preferred; ThumbnailLoader is asked only when the index
			// has none.
			byte[] bytes = index.getThumbnailByteArray();
			if (bytes == null) {
				bytes = ThumbnailLoader.loadThumbnailBytes(source.getPath(), context);
			}
			if (bytes != null && bytes.length != 0) {
				InputStream stream = new ByteArrayInputStream(bytes);
				// Glide's Downsampler decodes and downsamples the bytes itself, using the
				// unadjusted width and height and the options.
				return downsampler.decode(stream, width, height, options);
			}
		}
		// Reached when there is no index, or when no non-empty thumbnail bytes were found.
		Bitmap bitmap = null;
		if (index != null) {
			bitmap = index.getThumbnailBitmap();
			if (bitmap == null) {
				bitmap = ThumbnailLoader.loadBitmap(source.getPath(), context);
			}
		} else {
			// The platform retriever's getScaledFrameAtTime exists from API 27 on, so older
			// devices skip straight to FFmpeg.
			if (Build.VERSION.SDK_INT >= 27) {
				bitmap = loadSystemThumbnail(source, pw, ph, options);
			}
		}
		// Also covers an index whose stored bitmap and ThumbnailLoader both came back empty.
		if (bitmap == null) {
			bitmap = loadFfmpegThumbnail(source, pw, ph, options, index);
		}
		// BitmapResource.obtain returns null for a null bitmap, which Glide treats as a failed
		// decode.
		return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, bitmapPool);
	}

	public final Bitmap loadFfmpegThumbnail(
			VideoCoverModel source, int width, int height, Options options, EncryptIndex index)
			throws IOException {
		try {
			Bitmap bitmap;
			PLog.verbose("CustomVideoDecoder", ("loadThumbForFfmpeg url=" + source.getPath()));
			// Without a strategy in the options, Glide's default downsample strategy decides the
			// scale.
			DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
			if (strategy == null) {
				strategy = DownsampleStrategy.DEFAULT;
			}
			Object instance = null;
			// Throws when the FFmpeg class or its no-argument constructor cannot be found; that
			// error leaves through the outer catch.
			Constructor<Object> constructor = COMPANION.getFfmpegConstructor();
			if (constructor != null) {
				instance = constructor.newInstance();
			}
			Bitmap result = null;
			if (instance != null) {
				// The reflected object is used through ffmpeg.FrameRetriever; a class that does
				// not implement it fails this cast.
				ffmpeg.FrameRetriever ffmpegDecoder = (ffmpeg.FrameRetriever) instance;
				try {
					if (index != null) {
						// With an index, the data source also receives the index's lengths and a
						// key combined from its type, key and encrypt version, so the retriever
						// can read the encrypted file.
						ffmpegDecoder.setDataSource(
								source.getPath(),
								index.getEncryptVideoLen(),
								index.getVideoLen(),
								index.getAudioAddLen(),
								FFmpegMetadataRetriever.concatKey(
										index.getType(), index.getKey(), index.getEncryptVersion()));
					} else {
						ffmpegDecoder.setDataSource(source.getPath());
					}
					String value = ffmpegDecoder.extractMetadata("video_width");
					Long duration = null;
					// toIntOrNull yields null for a missing or non-numeric value, so bad metadata
					// switches to the fallback branch instead of throwing.
					Integer videoWidth = value != null ? kotlin.text.StringsKt.toIntOrNull(value) : null;
					value = ffmpegDecoder.extractMetadata("video_height");
					Integer videoHeight = value != null ? kotlin.text.StringsKt.toIntOrNull(value) : null;
					value = ffmpegDecoder.extractMetadata("rotate");
					Integer rotation = value != null ? kotlin.text.StringsKt.toIntOrNull(value) : null;
					value = ffmpegDecoder.extractMetadata("duration");
					if (value != null) {
						duration = kotlin.text.StringsKt.toLongOrNull(value);
					}
					Integer frameWidth = videoWidth;
					Integer frameHeight = videoHeight;
					// Rotated videos report their size before rotation.
					if ((rotation != null && rotation.intValue() == 90) || (rotation != null && rotation.intValue() == 270)) {
						frameWidth = videoHeight;
						frameHeight = videoWidth;
					}
					// All four values are needed to size the frame and choose its time; otherwise
					// the frame is fetched at the requested size at time -1.
					if (frameWidth != null && frameHeight != null && rotation != null && duration != null) {
						float scale = strategy.getScaleFactor(frameWidth.intValue(), frameHeight.intValue(), width, height);
						// Example: a 1920 by 1080 frame with a scale of 0.5 gives a 960 by 540
						// target.
						int targetW = Math.round(frameWidth.intValue() * scale);
						int targetH = Math.round(scale * frameHeight.intValue());
						// Duration is in milliseconds and the frame time is in microseconds. For
						// example, 25000 ms is 25,000,000 us, which is over the limit, so the
						// frame at 10 s is used; 8000 ms gives -1.
						long timeUs = duration.longValue() * 1000 > 10000000L ? 10000000L : -1L;
						// Option 2 is the same value as
						// MediaMetadataRetriever.OPTION_CLOSEST_SYNC.
						bitmap = ffmpegDecoder.getScaledFrameAtTime(timeUs, 2, targetW, targetH);
					} else {
						bitmap = ffmpegDecoder.getScaledFrameAtTime(-1L, 2, width, height);
					}
				} catch (Exception e) {
					// Wrapped in an IOException so callers see a single decode failure type; the
					// finally block still destroys the retriever.
					throw new IOException(e);
				} finally {
					// Runs on both success and failure, freeing the FFmpeg retriever.
					ffmpegDecoder.destroy();
				}
				result = bitmap;
			}
			return result;
		} catch (Throwable thrown) {
			// Rethrows IOException, reflection errors and anything else unchanged, without
			// declaring them.
			throw sneakyThrow(thrown);
		}
	}

	@RequiresApi(27)
	public final Bitmap loadSystemThumbnail(
			VideoCoverModel source, int width, int height, Options options) throws IOException {
		PLog.verbose("CustomVideoDecoder", ("loadThumbForSystem url=" + source.getPath()));
		DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
		if (strategy == null) {
			strategy = DownsampleStrategy.DEFAULT;
		}
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			int rotation = 0;
			retriever.setDataSource(source.getPath());
			// Keys 18, 19, 24 and 9 are MediaMetadataRetriever's video width, video height, video
			// rotation and duration.
			String value = retriever.extractMetadata(18);
			// A missing value counts as 0; a non-numeric one throws NumberFormatException, which
			// the catch turns into a null result.
			int videoWidth = value != null ? Integer.parseInt(value) : 0;
			value = retriever.extractMetadata(19);
			int videoHeight = value != null ? Integer.parseInt(value) : 0;
			value = retriever.extractMetadata(24);
			if (value != null) {
				rotation = Integer.parseInt(value);
			}
			value = retriever.extractMetadata(9);
			long duration = value != null ? Long.parseLong(value) : 0L;
			int frameWidth = videoWidth;
			int frameHeight = videoHeight;
			// Rotated videos report their size before rotation.
			if (rotation == 90 || rotation == 270) {
				frameWidth = videoHeight;
				frameHeight = videoWidth;
			}
			float scale = strategy.getScaleFactor(frameWidth, frameHeight, width, height);
			int targetW = Math.round(frameWidth * scale);
			int targetH = Math.round(scale * frameHeight);
			// Same rule as the FFmpeg path: videos longer than 10 s use the frame at 10,000,000
			// us, and shorter ones pass -1.
			long timeUs = duration * 1000 <= 10000000L ? -1L : 10000000L;
			bitmap = retriever.getScaledFrameAtTime(timeUs, 2, targetW, targetH);
		} catch (Exception e) {
			// Failures are only printed; the null result makes decode fall back to FFmpeg.
			e.printStackTrace();
			bitmap = null;
		} finally {
			// Released on every path, including after an exception.
			retriever.release();
		}
		return bitmap;
	}

	public ThumbnailDecoder(Context context, BitmapPool bitmapPool, Downsampler downsampler) {
		super();
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(bitmapPool, "bitmapPool");
		Intrinsics.checkNotNullParameter(downsampler, "downsampler");
		this.context = context;
		this.bitmapPool = bitmapPool;
		this.downsampler = downsampler;
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class ReflectionCache {
		public ReflectionCache() {}

		public ReflectionCache(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}

		@SuppressWarnings("unchecked")
		public final Constructor<Object> getFfmpegConstructor()
				throws ClassNotFoundException, NoSuchMethodException {
			// The check is not synchronized, so concurrent first calls may each resolve the
			// constructor, and the last store is the one kept.
			if (ThumbnailDecoder.ffmpegConstructor == null) {
				ThumbnailDecoder.ffmpegConstructor = (Constructor<Object>) ReflectionUtil
						.loadClass("com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever")
						.getConstructor();
			}
			return ThumbnailDecoder.ffmpegConstructor;
		}
	}
}
