/*
 * Exposes the singleton video, audio and pen-drive managers through static fields and getters,
 * plus one static entry point that starts them from a MediaConfig. initialize first saves the
 * report percent to MediaPrefs, then starts the audio scan, then the video scan, and finally
 * initialises the pen-drive manager with the filter list. The class has no state of its own and
 * cannot be instantiated.
 */
package media2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.repository.AudioRepository;
import app.repository.VideoRepository;

import com.raldebex.md.datamanager.impl.AudioDataManager;
import com.raldebex.md.datamanager.impl.VideoDataManager;
import com.raldebex.md.pendrive.impl.PenDriveManager;

import java.util.List;

import app.ignore.MediaPrefs;

public final class MediaManager {
	
	/** The managers as the Kotlin callers name them (MediaManager.videoDataManager ...). */
	public static final VideoDataManager videoDataManager = VideoDataManager.INSTANCE;
	public static final AudioDataManager audioDataManager = AudioDataManager.INSTANCE;
	public static final PenDriveManager penDriveManager = PenDriveManager.INSTANCE;
	/** The video manager in its VideoRepository role (MediaManager.videoRepository ...). */
	public static final VideoDataManager videoRepository = VideoDataManager.INSTANCE;

	/**
	 * Private so that the class is never instantiated; all of its members are static.
	 */
	private MediaManager() {
	}
//区域 公有------------------------------------------------------------------
//方法------------------------------------------------------------------
	/**
	 * 	写入上报百分比，并启动音频、视频和U盘管理器
	 *
	 * @param application 上下文
	 * @param config 媒体配置
	 * @param filterSources 过滤设备
	 */
	public static void initialize(final @NonNull Context application, final @NonNull MediaConfig config, final List<String> filterSources) {
		// The percent is written to MediaPrefs before either scan is started.
		MediaPrefs.INSTANCE.setReportPercent(config.getReportPercent());
		getAudioDataManager().startScan(application, config);
		getVideoDataManager().startScan(application, config);
		getPenDriveManager().init(application, filterSources);
	}
	
	/**
	 * Returns the same instance that the videoDataManager and videoRepository fields hold.
	 */
	public static VideoDataManager getVideoDataManager(){
		return VideoDataManager.INSTANCE;
	}
	
	public static AudioDataManager getAudioDataManager(){
		return AudioDataManager.INSTANCE;
	}
	
	public static PenDriveManager getPenDriveManager(){
		return PenDriveManager.INSTANCE;
	}
}
