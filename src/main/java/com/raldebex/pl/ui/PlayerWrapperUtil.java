/*
 * Prepares player playback options and saves player screenshots. buildPlayerOptions gathers
 * request headers from the video's JSON header string, flags from the "player_ui"/"core" config
 * section and seeking state from PlayerHost, and picks a start position. It then calls
 * fillSourceUrls, which chooses a local proxy URL, play URL or source path and adds a separate
 * audio path. saveScreenshot writes the bitmap as a timestamped JPEG under getSavePath, recycles
 * the input, and returns a scaled copy on success after reporting the file path through
 * CutCallback.
 */
package com.raldebex.pl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import app.config3.ConfigSection;
import app.config3.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.decoder.VideoPlayerPresenter;

import player2.PlayerViewAdapter;
import player2.PlayerHost;
import player2.PlayerParams;

import app.util2.ToastUtils;

import options.PlayerOptions;

import app.play.FileUtils;

import org.json.JSONObject;

import app.player3.PlayerUIEntity;

import app.media.utils.VideoUtil;

import app.media.utils.VideoInfoKt;

import app.log.PLog;

import playback.PlaybackControl;

import service.ServiceLocator;

public final class PlayerWrapperUtil {
	public static final PlayerWrapperUtil INSTANCE;

	static {
		// Shared instance that the static methods use to reach the instance helpers.
		PlayerWrapperUtil instance = new PlayerWrapperUtil();
		INSTANCE = instance;
	}

	public static final PlayerOptions buildPlayerOptions(PlayerParams params, PlaybackControl playbackControl) {
		Map<String, String> header = null;

		try {
			// Invalid JSON or any other exception is logged and leaves header null, and an empty
			// object also leaves it null, so the options then carry no headers.
			JSONObject jsonObject = new JSONObject(VideoInfoKt.getHeader(params.getVideoInfo().getVideoInfo()));
			int size = jsonObject.length();

			if (size > 0) {
				int i = 0;

				// Runs only when size > 0 and copies each JSON key with its string value into the
				// map, in the order given by names().
				do {
					int index = i++;
					if (header == null) {
						header = new HashMap<>();
					}

					String name = jsonObject.names().getString(index);
					String value = jsonObject.getString(name);
					header.put(name, value);
				} while (i < size);
			}
		} catch (Exception e) {
			PLog.warn("PlayerWrapperUtil", e.getMessage());
		}

		ConfigSection coreSection = ConfigManager.INSTANCE.getSection("player_ui", "core");
		boolean ffmpegEnable = coreSection.getBoolean("ffmpeg_parse_enable", true);

		boolean isMatroska = ConfigManager.INSTANCE.getSection("player_ui", "core").getBoolean("ffmpeg_parse_format_matroa_enable", true);

		boolean isSeeking = ServiceLocator.get(PlayerHost.class).isSeeking();

		boolean moveMetaEnable = ConfigManager.INSTANCE.getSection("player_ui", "core").getBoolean("mp4_parse_enable", true);

		VideoInfo videoInfo = params.getVideoInfo().getVideoInfo();
		PlayerHost host = ServiceLocator.get(PlayerHost.class);
		boolean isSwitchable = host.isSwitchable();
		// Mutates the caller's params, so a layout value of 1 also leaves isOrientationOpen false
		// for later users of params.
		if (host.getLayoutRes() == 1) {
			params.isOrientationOpen = false;
		}

		VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
		boolean switchingToVideo = presenter != null && presenter.isJustSwitched();

		long currentPos;
		// Resumes from the history position only when the presenter reports a fresh switch or the
		// host is switchable. Otherwise playback starts at 0. The position is later cast to int
		// for setStartPosition.
		if (switchingToVideo || isSwitchable) {
			VideoHistoryInfo historyInfo = videoInfo.getHistoryInfo();
			currentPos = historyInfo.getCurrentPos();
		} else {
			currentPos = 0L;
		}

		PlayerOptions.Builder builder = new PlayerOptions.Builder().setLooping(false).setPlaybackControl(playbackControl).setPlayerType(params.decoderType);
		builder = builder.setSupported(INSTANCE.isSupported()).setHeaders(header).setFullContainer(params.fullContainer)
				.setMediaSource(params.mediaSource)
				.setLocked(params.isLocked).setLockEnabled(params.isLocked)
				.setFfmpegParseEnable(ffmpegEnable)
				.setMatroskaParseEnable(isMatroska)
				.setSeeking(isSeeking)
				.setMp4ParseEnable(moveMetaEnable).setPhoneStateChangedHandle(params.isPhoneStateChangedHandle).setOrientationOpen(params.isOrientationOpen).setOrientationAuto(params.isOrientationAuto).setStartPosition((int) currentPos).setQuality(params.quality).setEncryptIndex(params.encryptIndex);
		// Must run before build() because it sets the URLs, source type and network flag on the
		// same builder.
		INSTANCE.fillSourceUrls(params, builder);
		PlayerOptions playerOptions = builder.build();
		return playerOptions;
	}


	public static final Bitmap saveScreenshot(Bitmap bitmap, Context cxt, CutCallback cutCallback, String targetPath) {
		if (bitmap != null && !bitmap.isRecycled()) {

			PlayerWrapperUtil util = INSTANCE;
			// Millisecond timestamps keep repeated captures apart. An existing file with the same
			// name is deleted first.
			File cutDir = (new File(util.getSavePath(cxt, targetPath), String.valueOf((new SimpleDateFormat("yyyyMMddHHmmssSSS")).format(new Date())) + ".jpg"));
			if (cutDir.exists()) {
				cutDir.delete();
			}

			FileOutputStream fos = null;
			Bitmap bmp = null;
			try {
				fos = new FileOutputStream(cutDir);
				// The scaled copy is made from the original before the finally block recycles it,
				// so the order of these steps matters.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				int w = cxt.getResources().getDimensionPixelSize(R.dimen.meme_img_w);
				bmp = util.scaleBitmap(bitmap, w);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}

				// The input bitmap is recycled on every non-null, unrecycled call, so the caller
				// must not draw it afterwards.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}

			}

			// Success means the file exists with more than 1 byte. Otherwise the user gets a
			// failure toast, the file is removed, and null is returned even if scaling worked.
			if (cutDir.exists() && cutDir.length() > 1L) {
				cutCallback.onImageSaved(cutDir.getAbsolutePath());
			} else {
				ToastUtils.showShortToast(cxt, R.string.player_screen_capture_fail);
				if (cutDir.exists()) {
					cutDir.delete();
				}

				bmp = null;
			}

			return bmp;
		} else {
			// A null or already recycled input gives a failure toast and null, and no file is
			// written.
			ToastUtils.showShortToast(cxt, R.string.player_screen_capture_fail);
			return null;
		}
	}

	public final boolean isSupported() {
		return FileUtils.isSupported();
	}


	public final String getSavePath(Context context, String targetPath) {
		// An empty or null targetPath falls back to a "cut" folder in the app's files directory.
		// The mkdirs result is not checked.
		String absolutePath = TextUtils.isEmpty(targetPath) ? (new File(context.getFilesDir(), "cut")).getAbsolutePath() : (new File(targetPath)).getAbsolutePath();
		File dir = new File(absolutePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return absolutePath;
	}

	public final Bitmap scaleBitmap(Bitmap sBmp, int outW) {
		// The scale factor is outW divided by the source width, with height scaled the same way.
		// For example, 1920x1080 with outW=480 gives 0.25 and a 480x270 bitmap. Any exception
		// yields null.
		float scale = (float) outW * 1.0F;

		try {
			float modelScale = scale / (float) sBmp.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(modelScale, modelScale);

			return Bitmap.createBitmap(sBmp, 0, 0, sBmp.getWidth(), sBmp.getHeight(), matrix, true);
		} catch (Exception e) {
			return null;
		}
	}


	public final void fillSourceUrls(PlayerParams params, PlayerOptions.Builder builder) {
		String defaultUrl;
		PlayerUIEntity entity = params.getVideoInfo();
		String videoArg;
		// When a PlayerViewAdapter is registered and supports this entity, playback goes through a
		// generated local proxy URL with the file path set and network off.
		if (ServiceLocator.get(PlayerViewAdapter.class) != null && ServiceLocator.get(PlayerViewAdapter.class).isSupportLocalProxy(entity)) {
			videoArg = ServiceLocator.get(PlayerViewAdapter.class).generateLocalProxyUrl(entity);
			builder.setLocalPath(entity.getVideoInfo().getPath());
			builder.setNetwork(false);
		} else {

			// Otherwise a play URL is used (null becomes ""), else the source path. The network
			// flag is only set to true here and is never cleared.
			if (entity.hasPlayUrl()) {
				defaultUrl = entity.getPlayUrl();
				videoArg = defaultUrl == null ? "" : defaultUrl;
			} else {
				videoArg = entity.getSourcePath();
			}
			if (entity.isNetwork()) {
				builder.setNetwork(true);
			}
		}

		String audioPathArg = "";
		if (entity != null) {
			VideoInfo info = entity.getVideoInfo();
			if (info != null) {
				String extra = info.getAudioPath();
				if (extra != null) {
					audioPathArg = extra;
				}
			}
		}

		String[] urls;
		// Two URLs are passed only when both the video and audio values are non-empty. Otherwise
		// only the video value is passed, even if it is empty. The source type is always derived
		// from the first URL.
		if (!TextUtils.isEmpty(videoArg) && !TextUtils.isEmpty(audioPathArg)) {
			urls = new String[]{videoArg, audioPathArg};
		} else {
			urls = new String[]{videoArg};
		}

		String firstUrl = urls[0];
		builder.setSourceType(VideoUtil.getSourceType(entity, firstUrl));
		builder.setUrls(urls);
	}

	/**
	 * @Description: cut callback
	 */
	public interface CutCallback {
		/**
		 * Receives the absolute path of the saved JPEG.
		 */
		void onImageSaved(String path);
	}
}
