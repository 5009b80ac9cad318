/*
 * Holds an immutable set of scan settings: a report percentage, one VideoConfig and one
 * AudioConfig. It is built either directly through the constructors or through the mutable
 * Builder, whose no-argument constructor starts from 100 percent and default video and audio
 * settings. Each nested settings class keeps its values in public final fields and also returns
 * them through getters. Each class implements value equality, hashing and a readable string over
 * all of its fields, callbacks included. MediaConfig compares and hashes by the percentage and the
 * two nested objects, so configs built from equal parts are equal.
 */
package media2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.SortType;

import kotlin.Unit;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import app.migrate.MigrateData;
import app.migrate.MigrateVideoData;

import media.MediaFormats;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * All three fields are final and set once in the constructor, so changing a setting means building
 * a new instance, for example through Builder.
 */
public final class MediaConfig {

	//上报百分比
	public final int reportPercent;
	@NonNull
	public final VideoConfig videoConfig;
	@NonNull
	public final AudioConfig audioConfig;
	
	/**
	 * scanProgress is stored as reportPercent with no range check, so negatives or values above
	 * 100 are kept as given.
	 */
	public MediaConfig(final int scanProgress, final @NonNull VideoConfig videoConfig, final @NonNull AudioConfig audioConfig) {
		reportPercent = scanProgress;
		this.videoConfig = videoConfig;
		this.audioConfig = audioConfig;
	}
	
	@NonNull
	public AudioConfig getAudioConfig() {
		return audioConfig;
	}
	
	public int getReportPercent() {
		return reportPercent;
	}
	
	@NonNull
	public VideoConfig getVideoConfig() {
		return videoConfig;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MediaConfig)) {
			return false;
		}
		final MediaConfig config = (MediaConfig) o;
		// The percent is compared with ==. The nested configs go through Intrinsics.areEqual,
		// which treats two nulls as equal and otherwise calls equals, so equality reaches down to
		// every nested field.
		return reportPercent == config.reportPercent &&
				Intrinsics.areEqual(videoConfig, config.videoConfig) &&
				Intrinsics.areEqual(audioConfig, config.audioConfig);
	}
	
	@Override
	public int hashCode() {
		// Folds the fields with a 31 multiplier in the same order as equals, so equal configs give
		// equal hashes; a null nested config counts as 0. Example: percent 100 gives 100, then
		// 100*31 plus the video hash, then that times 31 plus the audio hash, with int overflow
		// wrapping silently.
		int result = reportPercent;
		result = 31 * result + (videoConfig != null ? videoConfig.hashCode() : 0);
		result = 31 * result + (audioConfig != null ? audioConfig.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		return "XMediaConfig(reportPercent=" + reportPercent + ", videoConfig=" + videoConfig + ", audioConfig=" + audioConfig +
				")";
	}
	
	/**
	 * Video scan settings. The constructor stores the list and callback references it receives
	 * without copying them, so later changes to a passed list show through this config.
	 */
	public static final class VideoConfig {
		
		//默认值--------------------------------------------------------------
		//1倒序
		public final boolean defaultIsDesc;
		//默认排序方式
		@NonNull
		public final SortType defaultSortType;
		//扫描深度
		public final int defaultMaxDepth;
		//忽略数量
		public final int defaultIgnoreScanDirNum;
		//需要扫描的文件夹
		@NonNull
		public final List<String> defaultFocusFolderPath;
		
		/**
		 * A list of folder paths, empty in the default constructor and compared by list equality
		 * in equals.
		 */
		@NonNull
		public final List<String> defaultIgnoreHideFolder;
		//1忽略隐藏文件夹
		public final boolean defaultIsIgnoreHide;
		//1忽略nomedia标记
		public final boolean defaultIgnoreNoMedia;
		//视频不存在时的回调
		@Nullable
		public final Function1<List<VideoInfo>, Unit> onVideoNoExistListener;
		//迁移数据回调
		@Nullable
		public final MigrateVideoData onMigrateListener;
		/**
		 * File suffix list. The no-argument constructor fills it by turning
		 * MediaFormats.INSTANCE.getVideoExtensions() into a List.
		 */
		@NonNull
		public final List<String> fileSuffixList;
		/**
		 * An optional String-to-Boolean function, null by default. Like the other callbacks, it
		 * takes part in equals, so two configs that hold different lambda objects are unequal even
		 * if the lambdas behave the same.
		 */
		@Nullable
		public final Function1<String, Boolean> videoGlideFilter;
		//未观看的视频时长（单位秒）
		public final int notWatchedSecond;
		
		/**
		 * The arguments map one to one onto the fields with no validation. The wildcard parameter
		 * types let callers pass functions that accept a supertype; those functions are then cast
		 * to the exact field types.
		 */
		public VideoConfig(
				final @NonNull SortType defaultSortType, final boolean defaultIsDesc, final int defaultMaxDepth, final int defaultIgnoreScanDirNum,
				final boolean defaultIsIgnoreHide, final boolean defaultIgnoreNoMedia, final @NonNull List<String> defaultFocusFolderPath,
				final @NonNull List<String> defaultIgnoreHideFolder, final @Nullable Function1<? super List<VideoInfo>, Unit> onVideoNoExistListener,
				final @Nullable MigrateVideoData onMigrateListener, final @NonNull List<String> fileSuffixList,
				final @Nullable Function1<? super String, Boolean> videoGlideFilter, final int notWatchedSecond) {
			this.defaultSortType = defaultSortType;
			this.defaultIsDesc = defaultIsDesc;
			this.defaultMaxDepth = defaultMaxDepth;
			this.defaultIgnoreScanDirNum = defaultIgnoreScanDirNum;
			this.defaultIsIgnoreHide = defaultIsIgnoreHide;
			this.defaultIgnoreNoMedia = defaultIgnoreNoMedia;
			this.defaultFocusFolderPath = defaultFocusFolderPath;
			this.defaultIgnoreHideFolder = defaultIgnoreHideFolder;
			// The double cast through raw Function1 turns Function1<? super List<VideoInfo>, Unit>
			// into the field's exact type. The cast is unchecked and has no runtime effect because
			// generics are erased.
			this.onVideoNoExistListener = (Function1<List<VideoInfo>, Unit>) (Function1) onVideoNoExistListener;
			this.onMigrateListener = onMigrateListener;
			this.fileSuffixList = fileSuffixList;
			// Unchecked cast that is erased at runtime, so any function accepting String or a
			// supertype is stored as is.
			this.videoGlideFilter = (Function1<String, Boolean>) videoGlideFilter;
			this.notWatchedSecond = notWatchedSecond;
		}
		
		public VideoConfig() {
			// Defaults: sort by CREATE_TIME with defaultIsDesc true, depth 6, ignore count 100,
			// both ignore flags true, empty focus and hidden-folder lists, no callbacks, the
			// MediaFormats video extensions, and notWatchedSecond 0.
			this(SortType.CREATE_TIME, true, 6, 100, true, true, CollectionsKt.emptyList(), CollectionsKt.emptyList(), null, null, ArraysKt.toList(MediaFormats.INSTANCE.getVideoExtensions()), null, 0);
		}
		
		@NonNull
		public List<String> getDefaultFocusFolderPath() {
			return defaultFocusFolderPath;
		}
		
		@NonNull
		public List<String> getDefaultIgnoreHideFolder() {
			return defaultIgnoreHideFolder;
		}
		
		public boolean isDefaultIgnoreNoMedia() {
			return defaultIgnoreNoMedia;
		}
		
		public int getDefaultIgnoreScanDirNum() {
			return defaultIgnoreScanDirNum;
		}
		
		public boolean isDefaultIsDesc() {
			return defaultIsDesc;
		}
		
		public boolean isDefaultIsIgnoreHide() {
			return defaultIsIgnoreHide;
		}
		
		public int getDefaultMaxDepth() {
			return defaultMaxDepth;
		}
		
		@NonNull
		public SortType getDefaultSortType() {
			return defaultSortType;
		}
		
		@NonNull
		public List<String> getFileSuffixList() {
			return fileSuffixList;
		}
		
		public int getNotWatchedSecond() {
			return notWatchedSecond;
		}
		
		@Nullable
		public MigrateVideoData getOnMigrateListener() {
			return onMigrateListener;
		}
		
		@Nullable
		public Function1<List<VideoInfo>, Unit> getOnVideoNoExistListener() {
			return onVideoNoExistListener;
		}
		
		@Nullable
		public Function1<String, Boolean> getVideoGlideFilter() {
			return videoGlideFilter;
		}
		
		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof VideoConfig)) {
				return false;
			}
			final VideoConfig config = (VideoConfig) o;
			// Compares all thirteen fields, primitives with == and objects through the null-safe
			// Intrinsics.areEqual. Callback fields therefore match only when they are the same
			// object or their class overrides equals.
			return Intrinsics.areEqual(defaultSortType, config.defaultSortType) &&
					defaultIsDesc == config.defaultIsDesc &&
					defaultMaxDepth == config.defaultMaxDepth &&
					defaultIgnoreScanDirNum == config.defaultIgnoreScanDirNum &&
					defaultIsIgnoreHide == config.defaultIsIgnoreHide &&
					defaultIgnoreNoMedia == config.defaultIgnoreNoMedia &&
					Intrinsics.areEqual(defaultFocusFolderPath, config.defaultFocusFolderPath) &&
					Intrinsics.areEqual(defaultIgnoreHideFolder, config.defaultIgnoreHideFolder) &&
					Intrinsics.areEqual(onVideoNoExistListener, config.onVideoNoExistListener) &&
					Intrinsics.areEqual(onMigrateListener, config.onMigrateListener) &&
					Intrinsics.areEqual(fileSuffixList, config.fileSuffixList) &&
					Intrinsics.areEqual(videoGlideFilter, config.videoGlideFilter) &&
					notWatchedSecond == config.notWatchedSecond;
		}
		
		@Override
		public int hashCode() {
			// Booleans fold in as 1 or 0 and ints go in directly; objects go in by hashCode, or 0
			// when null. Each step multiplies by 31, in the same order as equals. Example: with
			// sort-type hash h, desc true gives h*31+1, then depth 6 gives (h*31+1)*31+6.
			int result = defaultSortType != null ? defaultSortType.hashCode() : 0;
			int i = defaultIsDesc ? 1 : 0;
			result = result * 31 + i;
			result = result * 31 + defaultMaxDepth;
			result = result * 31 + defaultIgnoreScanDirNum;
			i = defaultIsIgnoreHide ? 1 : 0;
			result = result * 31 + i;
			i = defaultIgnoreNoMedia ? 1 : 0;
			result = result * 31 + i;
			result = result * 31 + (defaultFocusFolderPath != null ? defaultFocusFolderPath.hashCode() : 0);
			result = result * 31 + (defaultIgnoreHideFolder != null ? defaultIgnoreHideFolder.hashCode() : 0);
			result = result * 31 + (onVideoNoExistListener != null ? onVideoNoExistListener.hashCode() : 0);
			result = result * 31 + (onMigrateListener != null ? onMigrateListener.hashCode() : 0);
			result = result * 31 + (fileSuffixList != null ? fileSuffixList.hashCode() : 0);
			result = result * 31 + (videoGlideFilter != null ? videoGlideFilter.hashCode() : 0);
			result = result * 31 + notWatchedSecond;
			return result;
		}
		
		@Override
		public String toString() {
			return "VideoConfig(defaultSortType=" + defaultSortType + ", defaultIsDesc=" + defaultIsDesc + ", defaultMaxDepth=" +
					defaultMaxDepth + ", defaultIgnoreScanDirNum=" + defaultIgnoreScanDirNum + ", defaultIsIgnoreHide=" + defaultIsIgnoreHide +
					", defaultIgnoreNoMedia=" + defaultIgnoreNoMedia + ", defaultFocusFolderPath=" + defaultFocusFolderPath +
					", defaultIgnoreHideFolder=" + defaultIgnoreHideFolder + ", onVideoNoExistListener=" + onVideoNoExistListener +
					", onMigrateListener=" + onMigrateListener + ", fileSuffixList=" + fileSuffixList + ", videoGlideFilter=" +
					videoGlideFilter + ", notWatchedSecond=" + notWatchedSecond + ")";
		}
	}
	
	/**
	 * Audio settings on the same final-field, no-copy, value-equality pattern as VideoConfig. It
	 * has no focus-folder list, String filter or not-watched seconds, but adds a long duration
	 * threshold.
	 */
	public static final class AudioConfig {
		//默认值--------------------------------------------------------------
		//1倒序
		public final boolean defaultIsDesc;
		//默认排序方式
		@NonNull
		public final SortType defaultSortType;
		//扫描深度
		public final int defaultMaxDepth;
		//忽略数量
		public final int defaultIgnoreScanDirNum;
		//1忽略隐藏文件夹
		public final boolean defaultIsIgnoreHide;
		//1忽略nomedia标记
		public final boolean defaultIgnoreNoMedia;
		//忽略的音频时长（单位秒）
		public final long defaultIgnoreSecondDuration;
		/**
		 * Empty in the default constructor and stored without copying.
		 */
		@NonNull
		public final List<String> defaultIgnoreHideFolder;
		//音频不存在时的回调
		@Nullable
		public final Function1<List<AudioInfo>, Unit> onAudioNoExistListener;
		@Nullable
		public final MigrateData onAudioMigrateListener;
		/**
		 * The no-argument constructor fills it by turning
		 * MediaFormats.INSTANCE.getAudioExtensions() into a List.
		 */
		@NonNull
		public final List<String> fileSuffixList;
		
		/**
		 * Eleven arguments assigned one to one onto the fields without any checks.
		 */
		public AudioConfig(
				final @NonNull SortType defaultSortType, final boolean defaultIsDesc, final int defaultMaxDepth,
				final int defaultIgnoreScanDirNum, final boolean defaultIsIgnoreHide, final boolean defaultIgnoreNoMedia,
				final long defaultIgnoreSecondDuration, final @NonNull List<String> defaultIgnoreHideFolder,
				final @Nullable Function1<? super List<AudioInfo>, Unit> onAudioNoExistListener, final @Nullable MigrateData onAudioMigrateListener,
				final @NonNull List<String> fileSuffixList) {
			this.defaultSortType = defaultSortType;
			this.defaultIsDesc = defaultIsDesc;
			this.defaultMaxDepth = defaultMaxDepth;
			this.defaultIgnoreScanDirNum = defaultIgnoreScanDirNum;
			this.defaultIsIgnoreHide = defaultIsIgnoreHide;
			this.defaultIgnoreNoMedia = defaultIgnoreNoMedia;
			this.defaultIgnoreSecondDuration = defaultIgnoreSecondDuration;
			this.defaultIgnoreHideFolder = defaultIgnoreHideFolder;
			// Unchecked double cast through raw Function1, as in VideoConfig, with no effect at
			// runtime.
			this.onAudioNoExistListener = (Function1<List<AudioInfo>, Unit>) (Function1) onAudioNoExistListener;
			this.onAudioMigrateListener = onAudioMigrateListener;
			this.fileSuffixList = fileSuffixList;
		}
		
		public AudioConfig() {
			// Uses the same sort, order, depth, ignore count and ignore flags as VideoConfig's
			// defaults, plus a 60L duration threshold (seconds, per the field note), an empty
			// hidden-folder list, no callbacks and the MediaFormats audio extensions.
			this(
					SortType.CREATE_TIME, true, 6, 100,
					true, true, 60L, CollectionsKt.emptyList(),
					null, null, ArraysKt.toList(MediaFormats.INSTANCE.getAudioExtensions())
			);
		}
		
		@NonNull
		public List<String> getDefaultIgnoreHideFolder() {
			return defaultIgnoreHideFolder;
		}
		
		public boolean isDefaultIgnoreNoMedia() {
			return defaultIgnoreNoMedia;
		}
		
		public int getDefaultIgnoreScanDirNum() {
			return defaultIgnoreScanDirNum;
		}
		
		public long getDefaultIgnoreSecondDuration() {
			return defaultIgnoreSecondDuration;
		}
		
		public boolean isDefaultIsDesc() {
			return defaultIsDesc;
		}
		
		public boolean isDefaultIsIgnoreHide() {
			return defaultIsIgnoreHide;
		}
		
		public int getDefaultMaxDepth() {
			return defaultMaxDepth;
		}
		
		@NonNull
		public SortType getDefaultSortType() {
			return defaultSortType;
		}
		
		@NonNull
		public List<String> getFileSuffixList() {
			return fileSuffixList;
		}
		
		@Nullable
		public MigrateData getOnAudioMigrateListener() {
			return onAudioMigrateListener;
		}
		
		@Nullable
		public Function1<List<AudioInfo>, Unit> getOnAudioNoExistListener() {
			return onAudioNoExistListener;
		}
		
		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof AudioConfig)) {
				return false;
			}
			final AudioConfig config = (AudioConfig) o;
			// Compares all eleven fields, with the long duration compared by == and the objects by
			// the null-safe Intrinsics.areEqual.
			return Intrinsics.areEqual(defaultSortType, config.defaultSortType) &&
					defaultIsDesc == config.defaultIsDesc &&
					defaultMaxDepth == config.defaultMaxDepth &&
					defaultIgnoreScanDirNum == config.defaultIgnoreScanDirNum &&
					defaultIsIgnoreHide == config.defaultIsIgnoreHide &&
					defaultIgnoreNoMedia == config.defaultIgnoreNoMedia &&
					defaultIgnoreSecondDuration == config.defaultIgnoreSecondDuration &&
					Intrinsics.areEqual(defaultIgnoreHideFolder, config.defaultIgnoreHideFolder) &&
					Intrinsics.areEqual(onAudioNoExistListener, config.onAudioNoExistListener) &&
					Intrinsics.areEqual(onAudioMigrateListener, config.onAudioMigrateListener) &&
					Intrinsics.areEqual(fileSuffixList, config.fileSuffixList);
		}
		
		@Override
		public int hashCode() {
			int result = defaultSortType != null ? defaultSortType.hashCode() : 0;
			int i = defaultIsDesc ? 1 : 0;
			result = result * 31 + i;
			result = result * 31 + defaultMaxDepth;
			result = result * 31 + defaultIgnoreScanDirNum;
			i = defaultIsIgnoreHide ? 1 : 0;
			result = result * 31 + i;
			i = defaultIgnoreNoMedia ? 1 : 0;
			result = result * 31 + i;
			// Folds the long into an int by XORing its high and low 32 bits. Because >>> binds
			// tighter than ^, this is value ^ (value >>> 32). Example: 60 has zero high bits, so
			// it adds 60 at this step.
			result = result * 31 + (int) (defaultIgnoreSecondDuration ^ defaultIgnoreSecondDuration >>> 32);
			result = result * 31 + (defaultIgnoreHideFolder != null ? defaultIgnoreHideFolder.hashCode() : 0);
			result = result * 31 + (onAudioNoExistListener != null ? onAudioNoExistListener.hashCode() : 0);
			result = result * 31 + (onAudioMigrateListener != null ? onAudioMigrateListener.hashCode() : 0);
			result = result * 31 + (fileSuffixList != null ? fileSuffixList.hashCode() : 0);
			return result;
		}
		
		@Override
		public String toString() {
			return "AudioConfig(defaultSortType=" + defaultSortType + ", defaultIsDesc=" + defaultIsDesc + ", defaultMaxDepth=" +
					defaultMaxDepth + ", defaultIgnoreScanDirNum=" + defaultIgnoreScanDirNum + ", defaultIsIgnoreHide=" +
					defaultIsIgnoreHide + ", defaultIgnoreNoMedia=" + defaultIgnoreNoMedia + ", defaultIgnoreSecondDuration=" +
					defaultIgnoreSecondDuration + ", defaultIgnoreHideFolder=" + defaultIgnoreHideFolder +
					", onAudioNoExistListener=" + onAudioNoExistListener + ", onAudioMigrateListener=" + onAudioMigrateListener +
					", fileSuffixList=" + fileSuffixList + ")";
		}
	}
	
	/**
	 * Mutable staging object. Its fields are public and can also be set through chained setters
	 * that return this. build reads their current values, so one builder can produce several
	 * configs.
	 */
	public static final class Builder {
		//中间变量--------------------------------------------------------------
		public int reportPercent;
		@NonNull
		public VideoConfig videoConfig;
		@NonNull
		public AudioConfig audioConfig;
		
		//默认值--------------------------------------------------------------
		
		public Builder() {
			// Starts from 100 and fresh default VideoConfig and AudioConfig objects, so build
			// without any setter still yields a complete config.
			reportPercent = 100;
			videoConfig = new VideoConfig();
			audioConfig = new AudioConfig();
		}
		
		@NonNull
		public Builder setAudioConfig(final @NonNull AudioConfig audioConfig) {
			this.audioConfig = audioConfig;
			return this;
		}
		
		@NonNull
		public MediaConfig build() {
			// Performs no validation. The nested configs are passed by reference, so configs built
			// from the same builder without new setter calls share them.
			return new MediaConfig(reportPercent, videoConfig, audioConfig);
		}
		
		@NonNull
		public Builder setReportPercent(final int reportPercent) {
			// Stored as given, with no range check.
			this.reportPercent = reportPercent;
			return this;
		}
		
		@NonNull
		public Builder setVideoConfig(final @NonNull VideoConfig videoConfig) {
			this.videoConfig = videoConfig;
			return this;
		}
	}
}
