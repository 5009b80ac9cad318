/*
 * Plays video through an FFmpeg-based software decoder inside an ExoPlayer renderer. Each render
 * call reads a format if none is known, creates the decoder lazily, drains ready frames and then
 * feeds compressed samples until neither step can progress. Decoded frames go to a FrameProcessor
 * bound to the SurfaceHolder that handleMessage delivers; when there is no surface, late frames
 * are dropped. Lateness thresholds depend on a static decoderVersion that drainOutput copies from
 * the input format, so every instance shares it. A format or DRM change rebuilds the decoder at
 * once, or, once input has been queued, first drains it by signalling end of stream, waiting for
 * it, then releasing and recreating.
 */
package com.google.android.exoplayer2.ext.ffmpeg.video;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import decoder.PlayerEventListener;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import crypto.Mp4Probe;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegLibrary;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher;

import render.FrameProcessor;
import com.google.android.exoplayer2.util.Assertions;
import util.Trace;
import com.google.android.exoplayer2.FormatHolder;
import core.InterceptorChain;
import core.SurfaceHolder;

/**
 * Not thread-confined by design of its fields: all state is public and mutable, so callers outside
 * the playback thread can observe partially updated values.
 */
public final class FFmpegVideoRender extends BaseRenderer {

  /**
   * Holds one of the three REINITIALIZATION_STATE values and moves NONE, then
   * SIGNAL_END_OF_STREAM, then WAIT_END_OF_STREAM, then back to NONE in releaseDecoder.
   */
  public int drainState;
  private static final int REINITIALIZATION_STATE_NONE = 0;
  private static final int REINITIALIZATION_STATE_SIGNAL_END_OF_STREAM = 1;
  private static final int REINITIALIZATION_STATE_WAIT_END_OF_STREAM = 2;

  public final Context applicationContext;
  public final int maxDroppedFramesToNotify;
  public final EventDispatcher eventDispatcher;
  public final long allowedJoiningTimeMs;
  public final boolean playClearSamplesWithoutKeys;
  public final DrmSessionManager<Mp4Probe> drmSessionManager;
  /**
   * Deadline in SystemClock.elapsedRealtime milliseconds until which isReady reports true without
   * a rendered frame; TIME_UNSET means no deadline.
   */
  public long outputDeadlineMs;
  public final FormatHolder formatHolder;
  public final PlayerEventListener flagsOnlyBuffer;

  public Format inputFormat;
  public FFmpegVideoDecoder decoder;
  public FFmpegInputBuffer inputBuffer;
  public FFmpegOutputBuffer outputBuffer;
  /**
   * One-frame lookahead so drainOutput knows the timestamp of the frame after outputBuffer when
   * deciding whether to drop it.
   */
  public FFmpegOutputBuffer nextOutputBuffer;

  public DrmSession<Mp4Probe> currentDrmSession;
  public DrmSession<Mp4Probe> pendingDrmSession;

  /**
   * When true, inputBuffer already holds a read sample that is blocked on DRM keys, and
   * feedInputBuffer retries it instead of reading a new one.
   */
  public boolean waitingForKeys;

  public boolean inputStreamEnded;
  public boolean outputStreamEnded;
  public int videoWidth;
  public int videoHeight;
  public SurfaceHolder surfaceHolder;
  public Surface surface;
  public FrameProcessor frameProcessor;
  public boolean firstFrameNotified;
  public boolean renderedFirstFrame;
  public long lastReportTimeMs;
  public int pendingDroppedFrames;
  public int consecutiveDroppedFrames;
  public DecoderCounters decoderCounters;
  /**
   * Stays -1 until a scaled size arrives; createDecoder applies it to a new frame processor only
   * when both values are positive.
   */
  public int scaledWidth = -1;
  public int scaledHeight = -1;
  public long inputOffsetUs;
  // support frame drop
  public boolean hasQueuedInput;
  /**
   * Approximate count of queued samples whose frames have not yet been rendered or discarded;
   * skipIfLate adds it to the dropped-frame total.
   */
  public int queuedInputCount;
  /**
   * Set after skipIfLate has flushed, so the next frame drained is rendered without any lateness
   * check.
   */
  public boolean skipOutput;

  public boolean decodeStartTimeSet;

  public boolean firstFrameReported;
  public long decodeStartTimeMs;

  /**
   * Static so the static isLate and isVeryLate can read it; each drainOutput overwrites it from
   * the current format, which affects every instance.
   */
  public static int decoderVersion;

  public FFmpegVideoRender(Context context,
      boolean enableDecoderFallback, long allowedJoiningTimeMs, Handler eventHandler,
      VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
    // Delegates with no DrmSessionManager and playClearSamplesWithoutKeys false, so encrypted
    // formats are reported as unsupported by the DRM check in supportsFormat.
    this(context, enableDecoderFallback, allowedJoiningTimeMs,
        eventHandler, eventListener,
        maxDroppedFramesToNotify,
        null, false);
  }
  /**
   * @param context A context.
   * @param enableDecoderFallback Not used.
   * @param allowedJoiningTimeMs The maximum duration in milliseconds for which video renderers can
   *     be started in the ready state for late-joining realtime streams.
   * @param drmSessionManager An optional {@link DrmSessionManager}.
   *     for use with encrypted content. May be null.
   * @param playClearSamplesWithoutKeys Encrypted media may contain clear (un-encrypted) regions.
   *     For example a media file may start with a short clear region so as to allow playback to
   *     begin in parallel with key acquisition. This parameter specifies whether the renderer is
   *     permitted to play clear regions of encrypted media files before {@code drmSessionManager}
   *     has obtained the keys necessary to decrypt encrypted regions of the media.
   * @param eventHandler A handler to use when delivering events to {@code eventListener}. May be
   *     null if delivery of events is not required.
   * @param eventListener A listener of events. May be null if delivery of events is not required.
   * @param maxDroppedFramesToNotify The maximum number of frames that can be dropped between
   *     invocations of {@link VideoRendererEventListener#onDroppedFrames(int, long)}.
   */
  public FFmpegVideoRender(Context context,
      boolean enableDecoderFallback, long allowedJoiningTimeMs, Handler eventHandler,
      VideoRendererEventListener eventListener, int maxDroppedFramesToNotify,
      DrmSessionManager<Mp4Probe> drmSessionManager,
      boolean playClearSamplesWithoutKeys) {
    // 2 is ExoPlayer's video track type constant in C, passed to BaseRenderer as this renderer's
    // track type.
    super(2);
    applicationContext = context.getApplicationContext();
    this.allowedJoiningTimeMs = allowedJoiningTimeMs;
    this.maxDroppedFramesToNotify = maxDroppedFramesToNotify;
    this.drmSessionManager = drmSessionManager;
    this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
    outputDeadlineMs = C.TIME_UNSET;
    // Width and height start as LENGTH_UNSET so reportVideoSize stays silent until a decoded frame
    // has set a real size.
    clearReportedVideoSize();
    formatHolder = new FormatHolder();
    flagsOnlyBuffer = PlayerEventListener.newFlagsOnlyInstance();
    eventDispatcher = new EventDispatcher(eventHandler, eventListener);
    drainState = REINITIALIZATION_STATE_NONE;
  }

  /**
   * Whether a frame is late; the window is wider when decoderVersion is at least 2000.
   */
  public static boolean isLate(long earlyUs) {
    // earlyUs is the frame timestamp minus the playback position; for example -50000 is late under
    // the default 30 ms threshold but not when decoderVersion is 2000 or more, which needs more
    // than one second behind.
    boolean needToLate = decoderVersion >= 2000 ? earlyUs < -1000000 : earlyUs < -30000;
    return needToLate;
  }

  /**
   * Whether a frame is so late that buffers should be skipped up to the playback position.
   */
  public static boolean isVeryLate(long earlyUs) {
    // For example -600000 is very late by default (below -500000) but not for decoderVersion 2000
    // or more, which needs below -2000000.
    boolean veryLate = decoderVersion >= 2000 ? earlyUs < -2000000 : earlyUs < -500000;
    return veryLate;
  }

  @Override
  public void onStopped() {
    // Clearing the deadline stops isReady from reporting ready on a joining window that no longer
    // applies, and pending drop counts are flushed to the listener.
    outputDeadlineMs = C.TIME_UNSET;
    reportDroppedFrames();
    if(null != frameProcessor){
      frameProcessor.stop();
    }
  }

  @Override
  public int supportsFormat(Format format) {
    // Requires FfmpegLibrary and one of the supported sample MIME types.
    boolean supportFormat =
        FfmpegLibrary.c()
            && ("video/mp4".equalsIgnoreCase(format.sampleMimeType)
            || "video/avc".equalsIgnoreCase(format.sampleMimeType)
            || "video/hevc".equalsIgnoreCase(format.sampleMimeType)
            || "video/mjpg".equalsIgnoreCase(format.sampleMimeType)
            || "video/mp4v-es".equalsIgnoreCase(format.sampleMimeType)
            || "video/3gpp".equalsIgnoreCase(format.sampleMimeType)
            || "video/dvsd".equalsIgnoreCase(format.sampleMimeType)
            || "video/mp42".equalsIgnoreCase(format.sampleMimeType)
            || "video/mp43".equalsIgnoreCase(format.sampleMimeType)
            || "video/cvid".equalsIgnoreCase(format.sampleMimeType)
            || "video/mpng".equalsIgnoreCase(format.sampleMimeType)
            || "video/iv50".equalsIgnoreCase(format.sampleMimeType)
            || "video/msvc".equalsIgnoreCase(format.sampleMimeType)
            || "video/cuvc".equalsIgnoreCase(format.sampleMimeType)
            || "video/mpeg".equalsIgnoreCase(format.sampleMimeType)
            || "video/mpeg2".equalsIgnoreCase(format.sampleMimeType)
            || "video/wmv1".equalsIgnoreCase(format.sampleMimeType)
            || "video/wmv2".equalsIgnoreCase(format.sampleMimeType)
            || "video/wmv3".equalsIgnoreCase(format.sampleMimeType)
            || "video/wvc1".equalsIgnoreCase(format.sampleMimeType)
            || "video/tscc".equalsIgnoreCase(format.sampleMimeType)
            || "video/mss2".equalsIgnoreCase(format.sampleMimeType)
            || "video/mrle".equalsIgnoreCase(format.sampleMimeType)
            || "video/mts2".equalsIgnoreCase(format.sampleMimeType)
            || "video/vc1image".equalsIgnoreCase(format.sampleMimeType)
            || "video/flv".equalsIgnoreCase(format.sampleMimeType));

    // With a supported MIME type, DRM is accepted when the format has no init data, declares
    // Mp4Probe as its crypto type, or declares none and the session manager supports the init
    // data.
    if(supportFormat){
     //DRM单独处理.
      boolean supports =
          (format.drmInitData == null
              || Mp4Probe.class.equals(format.exoMediaCryptoType)
              || (format.exoMediaCryptoType == null
              && BaseRenderer.supportsFormatDrm(drmSessionManager, format.drmInitData)));

      return  supports ? RendererCapabilities.create(FORMAT_HANDLED, ADAPTIVE_SEAMLESS, TUNNELING_NOT_SUPPORTED) : RendererCapabilities.create(2);
    }

    // Returned both for unlisted MIME types and when the FfmpegLibrary check fails.
    return 0;
  }

  @Override
  public void handleMessage(int messageType, Object message)
      throws ExoPlaybackException {
    // Routes by message type: 9 carries a SurfaceHolder, 10100 a Point with the scaled width and
    // height, 10101 only releases the frame processor; all others go to BaseRenderer.
    if (messageType == 9) {
      setOutputSurface((SurfaceHolder) message);
    } else if(messageType == 10100){
      Point surfaceScaledSz = (Point) message;
      setScaledSize(surfaceScaledSz.x, surfaceScaledSz.y);
    }else if (messageType == 10101){
      releaseFrameProcessor();
    } else {
      super.handleMessage(messageType, message);
    }
  }

  public void reportVideoEvent(int eventType, long time){
    eventDispatcher.v(eventType, time);
  }

  @Override
  public void d(int state, String message) throws ExoPlaybackException {
    // Only state 3 throws; every other state is ignored.
    if (state == 3) {
      throw ExoPlaybackException.d(
          new IllegalStateException(
              "no render enabled."));
    }
  }

  @Override
  public void R(boolean playWhenReady) {
    // Nothing is forwarded before a decoder exists; the frame processor is created with the
    // decoder or surface, so it is normally null here anyway.
    if (decoder == null) {
      return;
    }

    if (frameProcessor != null){
      frameProcessor.setPlayWhenReady(playWhenReady);
      // The stored scaled size is reapplied only while enabled, not while started.
      if(getState() == STATE_ENABLED) {
        frameProcessor.setScaledSize(scaledWidth, scaledHeight);
      }
    }
  }

  @Override
  public void b(Format newFormat) {
  }

  @Override
  public void onEnabled(boolean joining) {
    // Counters are recreated on each enable, so counts from an earlier enable are not carried
    // over.
    decoderCounters = new DecoderCounters();
    eventDispatcher.enabled(decoderCounters);
  }

  @Override
  public void onStarted() {
    // Restarting the report window makes the elapsed time sent with the next dropped-frame event
    // measure from this start.
    pendingDroppedFrames = 0;
    lastReportTimeMs = SystemClock.elapsedRealtime();
    if (null != frameProcessor){
      frameProcessor.start();
    }
  }

  @Override
  public void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {
    // Clearing the end flags lets render resume after a seek back from the end of the stream.
    inputStreamEnded = false;
    outputStreamEnded = false;
    clearRenderedFirstFrame();
    consecutiveDroppedFrames = 0;
    if (decoder != null) {
      flushDecoder();
    }
    // A joining reset gives the renderer allowedJoiningTimeMs to become ready; otherwise any old
    // deadline is dropped.
    if (joining) {
      setJoiningDeadline();
    } else {
      outputDeadlineMs = C.TIME_UNSET;
    }
  }

  @Override
  public void Y(long inputOffsetUs) {
    // Stored for feedInputBuffer, which shifts sample timestamps when this offset is negative.
    this.inputOffsetUs = inputOffsetUs;
  }

  @Override
  public void g0(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    if (outputStreamEnded) {
      return;
    }

    if (inputFormat == null) {
      // We don't have a format yet, so try and read one.
      flagsOnlyBuffer.clear();
      // With formatRequired true, the source can only return a format, an end-of-stream flag or
      // nothing.
      int result = readSource(formatHolder, flagsOnlyBuffer, true);
      if (result == C.RESULT_FORMAT_READ) {
        if (formatHolder.format != null) {
          onFormatChanged(formatHolder.format);
        }
      } else if (result == C.RESULT_BUFFER_READ) {
        // A buffer read without a format can only be end of stream, so the stream ends before any
        // decoder is created.
        Assertions.checkState(flagsOnlyBuffer.isEndOfStream());
        inputStreamEnded = true;
        outputStreamEnded = true;
        return;
      } else {
        // We still don't have a format and can't make progress without one.
        return;
      }
    }

    // If we don't have a decoder yet, we need to instantiate one.
    createDecoder();
    // createDecoder can leave the decoder null while a DRM session is still opening; the next
    // render call retries.
    if (decoder != null) {
      try {
        Trace.beginSection("drainAndFeed");
        // Every ready frame is drained before new input is fed; each loop repeats until its method
        // reports no further progress.
        while (drainOutput(positionUs)) {
        }
        while (feedInputBuffer(positionUs)) {
        }
        Trace.endSection();
      } catch (FFmpegDecodeException e) {
        // Decode failures are rethrown as renderer errors carrying this renderer's index and the
        // current format support.
        throw ExoPlaybackException.b(e, getIndex(),
            inputFormat,
            supportsFormat(inputFormat),"softcodec video render()");
      }
      decoderCounters.ensureUpdated();
    }
  }

  @Override
  public boolean isEnded() {
    return outputStreamEnded;
  }

  @Override
  public boolean isReady() {
    if (waitingForKeys) {
      return false;
    }
    if (inputFormat != null // 是不是已经有数据格式
        && (isSourceReady() || outputBuffer != null) // 数据源是不是准备好 或者 是否已经有待输出的数据.
        && (renderedFirstFrame || surface == null)) {
      // 已经获取到第一帧数据 或者 surface等于null 才算准备好.
      outputDeadlineMs = C.TIME_UNSET;
      return true;
    }

    // Not ready by content: the answer now depends only on the joining deadline.
    if (outputDeadlineMs == C.TIME_UNSET) {
      return false;
    }

    // For example with allowedJoiningTimeMs 5000, isReady keeps returning true for five seconds
    // after setJoiningDeadline even with no frame rendered.
    if (SystemClock.elapsedRealtime() < outputDeadlineMs) {
      return true;
    }

    // Once the deadline passes it is cleared, so later calls return false until real readiness.
    outputDeadlineMs = C.TIME_UNSET;
    return false;
  }

  @Override
  public InterceptorChain d0() {
    FFmpegVideoDecoder decoder = this.decoder;
    if(decoder != null){
      try{
        return new InterceptorChain(decoder.getName(), this.decoder.getType(), this.decoder.getDecoderMode());
      }catch (NullPointerException e){//防止decoder销毁后,其他线程访问其内部资源.
        e.printStackTrace();
      }
    }
    // Placeholder description used when no decoder exists or its fields could not be read.
    return new InterceptorChain("ffmpeg-video-decoder none", "ffmpeg-video-decoder none", 0);
  }

  @Override
  public void onDisabled() {
    this.inputFormat = null;
    waitingForKeys = false;
    clearReportedVideoSize();
    clearRenderedFirstFrame();
    // Nested finally blocks make every later release step and the disabled event run even when an
    // earlier step throws.
    try {
      releaseDecoder();
    } finally {
      try {
        if (currentDrmSession != null) {
          drmSessionManager.release();
        }
      } finally {
        try {
          if (pendingDrmSession != null && pendingDrmSession != currentDrmSession) {
            drmSessionManager.release();
          }
        } finally {
          currentDrmSession = null;
          pendingDrmSession = null;
          // Counters are brought up to date before being handed to the listener with the disabled
          // event.
          decoderCounters.ensureUpdated();
          eventDispatcher.disabled(decoderCounters);
        }
      }
    }
  }

  @Override
  @SuppressWarnings("FinalizeDeclaration")
  public void finalize() throws Throwable {
    // Tears down a frame processor still held when the renderer is garbage collected, in the same
    // order as releaseFrameProcessor.
    if (null != frameProcessor){
      frameProcessor.destroy();
      frameProcessor.release();
      frameProcessor = null;
    }
    super.finalize();
  }

  public final void onVideoSizeChanged(int width, int height) {
    // The size event fires only on a change, with zero unapplied rotation and a pixel aspect ratio
    // of 1.
    if (videoWidth != width || videoHeight != height) {
      videoWidth = width;
      videoHeight = height;
      eventDispatcher.videoSizeChanged(width, height, 0, 1);
    }
  }

  public final void clearReportedVideoSize() {
    videoWidth = C.LENGTH_UNSET;
    videoHeight = C.LENGTH_UNSET;
  }

  public final void clearRenderedFirstFrame() {
    renderedFirstFrame = false;
  }

  public final void setJoiningDeadline() {
    // For example allowedJoiningTimeMs 3000 at elapsed time 10000 gives a deadline of 13000; zero
    // or negative disables the deadline.
    outputDeadlineMs =
        allowedJoiningTimeMs > 0
            ? (SystemClock.elapsedRealtime() + allowedJoiningTimeMs)
            : C.TIME_UNSET;
  }

  public final void setOutputSurface(SurfaceHolder surfaceHolder) {
    // A null holder is ignored, so the previous surface stays in use.
    if(surfaceHolder == null){
      return;
    }
    this.surfaceHolder = surfaceHolder;

    // Without a decoder the frame processor is bound later, when createDecoder sees the stored
    // holder.
    if(decoder != null){
      configureFrameProcessor(surfaceHolder);
    }

    // A new surface re-reports the size and waits for a fresh first frame; while started it also
    // gets a joining deadline to become ready.
    if (this.surface != surfaceHolder.surface) {
      this.surface = surfaceHolder.surface;
      if (surface != null) {
        reportVideoSize();
        clearRenderedFirstFrame();
        if (getState() == STATE_STARTED) {
          setJoiningDeadline();
        }
      } else {
        clearReportedVideoSize();
        clearRenderedFirstFrame();
      }
    } else {
      // Same surface again: listeners are told the size and, if already rendered, the first-frame
      // event once more.
      reportVideoSize();
      notifySurfaceRendered();
    }
  }

  /**
   * Values are kept so that a frame processor created later, or a call to R, can apply them.
   */
  public final void setScaledSize(int surfaceScaledWidth, int surfaceScaledHeight){
    if(frameProcessor != null){
      frameProcessor.setScaledSize(surfaceScaledWidth, surfaceScaledHeight);
    }
    this.scaledWidth = surfaceScaledWidth;
    this.scaledHeight = surfaceScaledHeight;
  }

  public final void reportVideoSize(){
    // Reports when either dimension is known.
    if(videoWidth != C.LENGTH_UNSET || videoHeight != C.LENGTH_UNSET) {
      eventDispatcher.videoSizeChanged(videoWidth, videoHeight, 0, 1);
    }
  }

  public final void reportDroppedFrames(){
    // Elapsed time is measured from the previous report or start, for example 12 frames over 1500
    // ms.
    if(pendingDroppedFrames > 0){
      long now = SystemClock.elapsedRealtime();
      final long elapsedMs = now - lastReportTimeMs;
      eventDispatcher.droppedFrames(pendingDroppedFrames, elapsedMs);
      pendingDroppedFrames = 0;
      lastReportTimeMs = now;
    }
  }

  public final void notifySurfaceRendered(){
    if(renderedFirstFrame){
      eventDispatcher.renderedFirstFrame(surface);
    }
  }

  public final void notifyFirstFrameRendered(){
    // Fires only once between resets by clearRenderedFirstFrame.
    if (!renderedFirstFrame) {
      renderedFirstFrame = true;
      eventDispatcher.renderedFirstFrame(surface);
    }
  }

  public final void onFormatChanged(Format newFormat) throws ExoPlaybackException {
    Format oldFormat = inputFormat;
    inputFormat = newFormat;

    // A DRM change is detected by comparing init data with the previous format's; the first format
    // compares against null.
    boolean drmInitDataChanged = !Util.areEqual(this.inputFormat.drmInitData,
        oldFormat == null ? null : oldFormat.drmInitData);
    if (drmInitDataChanged) {
      if (this.inputFormat.drmInitData != null) {
        if (drmSessionManager == null) {
          throw ExoPlaybackException.b(new IllegalStateException("Media requires a DrmSessionManager"),
              getIndex(), inputFormat,
              supportsFormat(inputFormat),
              "");
        }
        // The new session becomes pending and is promoted to current in createDecoder.
        pendingDrmSession =
            drmSessionManager.acquireSession(
                Looper.myLooper(), inputFormat.drmInitData);
        // An acquire that returns the session already in use is balanced by a release call on the
        // manager.
        if (pendingDrmSession == currentDrmSession) {
          drmSessionManager.release();
        }
      } else {
        pendingDrmSession = null;
      }
    }

    // The decoder is rebuilt when the format's o value differs from the previous format's, or when
    // the pending session differs from the current one.
    boolean drmInitDataChanged2 = !Util.areEqual(this.inputFormat.o,
        oldFormat != null ? oldFormat.o : null);
    if(!drmInitDataChanged2 && pendingDrmSession == currentDrmSession){

    }else{
      // Once input has been queued, the rebuild waits for the decoder to drain through the
      // end-of-stream handshake in feedInputBuffer and drainOutput; otherwise it happens
      // immediately.
      if (hasQueuedInput){
        drainState = REINITIALIZATION_STATE_SIGNAL_END_OF_STREAM;
      }else{
        releaseDecoder();
        createDecoder();
      }
    }

    eventDispatcher.inputFormatChanged(inputFormat);
    // The frame processor receives the new format's u value so its output follows the format
    // change.
    if(frameProcessor != null && inputFormat != null){
      frameProcessor.applyFormat(inputFormat.u);
    }
  }

  public final void createDecoder() throws ExoPlaybackException {
    // Idempotent: returns at once while a decoder exists, so render can call it every time.
    if (decoder != null){
      return;
    }

    long elapsedRealtimeMs = SystemClock.elapsedRealtime();

    // The previous session is released only when a different one replaces it.
    if (currentDrmSession != null && currentDrmSession != pendingDrmSession) {
      drmSessionManager.release();
    }
    // The pending session is promoted here, so a DRM change takes effect only when a decoder is
    // created.
    currentDrmSession = pendingDrmSession;
    ExoMediaCrypto mediaCrypto = null;
    if (currentDrmSession != null) {
      mediaCrypto = currentDrmSession.getMediaCrypto();
      // A session without crypto either failed, which throws, or is still opening, in which case
      // the decoder stays null and the next render call retries.
      if (mediaCrypto == null) {
        DrmSession.DrmSessionException drmError = currentDrmSession.getError();
        if (drmError != null) {
          throw ExoPlaybackException.b(drmError, getIndex(), inputFormat,
              supportsFormat(inputFormat),
              "softcodec video init error");
        }
        // The drm session isn't open yet.
        return;
      }
    }

    try {
      long codecInitializingTimestamp = SystemClock.elapsedRealtime();
      Trace.beginSection("createFFmpegDecoder");
      decoder = new FFmpegVideoDecoder(inputFormat,
          4, 4, 786432, mediaCrypto);
      // A surface delivered before the decoder existed is bound now.
      if(surfaceHolder != null) {
        configureFrameProcessor(surfaceHolder);
      }
      if(scaledWidth > 0 && scaledHeight > 0 && frameProcessor != null){
        frameProcessor.setScaledSize(scaledWidth, scaledHeight);
      }
      Trace.endSection();
      long codecInitializedTimestamp = SystemClock.elapsedRealtime();
      // The init event carries the decoder name and the time spent constructing it.
      eventDispatcher.r(decoder.getName(), codecInitializedTimestamp, codecInitializedTimestamp -
          codecInitializingTimestamp, 0, 0, 0, 2);
      decoderCounters.decoderInitCount++;
    } catch (Exception e) {
      throw ExoPlaybackException.b(e, getIndex(), inputFormat,
          supportsFormat(inputFormat),
          "soft codec video init()");
    }
  }

  public final void releaseDecoder() {
    if (decoder == null) {
      return;
    }

    // Buffer references are dropped before release so no stale buffer from the old decoder is
    // reused.
    inputBuffer = null;
    outputBuffer = null;
    nextOutputBuffer = null;
    decoder.release();
    decoder = null;
    decoderCounters.decoderReleaseCount++;
    // Resetting the drain state here ends any pending reinitialization, and hasQueuedInput false
    // lets the next format change rebuild at once.
    drainState = REINITIALIZATION_STATE_NONE;
    hasQueuedInput = false;
    skipOutput = false;
    queuedInputCount = 0;
  }

  public final void configureFrameProcessor(SurfaceHolder surfaceHolder){
    // The frame processor is created once and reused across surfaces until releaseFrameProcessor
    // destroys it.
    if(frameProcessor == null){
      frameProcessor = new FrameProcessor(applicationContext, 1);
      frameProcessor.init();
      frameProcessor.prepare();
    }

    if(frameProcessor != null){
      frameProcessor.setSurface(surfaceHolder);
    }

    // Applies the current format's u value so a newly bound surface matches the stream.
    if(frameProcessor != null && inputFormat != null){
      frameProcessor.applyFormat(inputFormat.u);
    }
  }

  public final void releaseFrameProcessor(){
    // Also reached through message 10101; the next configureFrameProcessor creates a fresh one.
    if(frameProcessor != null){
      frameProcessor.destroy();
      frameProcessor.release();
      frameProcessor = null;
    }
  }

  public final boolean feedInputBuffer(long positionUs) throws
      FFmpegDecodeException, ExoPlaybackException {
    // Input stops while waiting for the decoder to drain for reinitialization, and after end of
    // stream was queued.
    if (decoder == null || drainState == REINITIALIZATION_STATE_WAIT_END_OF_STREAM || inputStreamEnded) {
      return false;
    }

    // Recorded once at the first feed and not reset in this class; renderOutputBuffer measures
    // first-frame latency from it.
    if (!decodeStartTimeSet) {
      decodeStartTimeMs = SystemClock.elapsedRealtime();
      decodeStartTimeSet = true;
    }

    // A buffer held from an earlier call, for example one blocked on keys, is reused before
    // dequeuing another.
    if(inputBuffer == null){
        inputBuffer = decoder.dequeueInputBuffer();
        if(inputBuffer == null){
          return false;
        }
    }

    // Reinitialization step: an empty end-of-stream buffer is queued and feeding stops until
    // drainOutput sees it come out.
    if (drainState == REINITIALIZATION_STATE_SIGNAL_END_OF_STREAM) {
      inputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
      decoder.queueInputBuffer(inputBuffer);
      inputBuffer = null;
      drainState = REINITIALIZATION_STATE_WAIT_END_OF_STREAM;
      return false;
    }

    int result;
    //前面已经读取过了.
    if(waitingForKeys) {
      result = C.RESULT_BUFFER_READ;
    }else{
      // formatRequired false: the source returns a sample, a format change or nothing.
      result = readSource(formatHolder, inputBuffer,
          false);
    }

    // For example an offset of -2000000 with a sample time of 5000000 gives 7000000 after the
    // first frame has been rendered.
    if(!waitingForKeys && inputOffsetUs < 0 && renderedFirstFrame) {
      inputBuffer.timeUs += Math.abs(inputOffsetUs);
    }

    if (result == C.RESULT_NOTHING_READ) {
      return false;
    }

    if (result == C.RESULT_FORMAT_READ) {
      if (formatHolder.format != null) {
        onFormatChanged(formatHolder.format);
      }
      // Returns true so the feed loop reads again with the new format in place.
      return true;
    }

    // We've read a buffer.
    if (inputBuffer.isEndOfStream()) {
      // The end-of-stream buffer is still queued so the decoder emits its remaining frames and an
      // end-of-stream output.
      inputStreamEnded = true;
      decoder.queueInputBuffer(inputBuffer);
      inputBuffer = null;
      return false;
    }

    // For H.264 the byte at index 4 is read as the NAL header after a four-byte prefix: the low
    // five bits give the NAL type and bits 5 and 6 the reference indicator.
    if ("video/avc".equalsIgnoreCase(inputFormat.sampleMimeType)){
      byte firstByte = inputBuffer.data.get(4);
      int nalType = firstByte & 0x1F;
      // Types 1 to 4 are coded slices other than IDR; for example header byte 0x01 gives type 1
      // with reference indicator 0, while 0x41 gives indicator 2 and is kept.
      if ((nalType == 1 || nalType == 2 || nalType == 3 || nalType == 4)){
        int nri = (firstByte & 0x60) >> 5;
        // Until the first frame is rendered, non-reference slices before the position are dropped.
        if(nri == 0){
          if(!renderedFirstFrame) {
            if(inputBuffer.timeUs < positionUs){
              // The sample goes back to the decoder unqueued and is not counted as dropped;
              // returning true continues feeding.
              decoder.releaseInputBufferInternal(inputBuffer);
              inputBuffer = null;
              return true;
            }
          }
        }
      }
    }

    // An encrypted sample always checks the session; a clear one checks only when clear samples
    // may not play without keys.
    waitingForKeys = checkDrmSession(
        inputBuffer.isEncrypted());
    // The read sample stays in inputBuffer so the next call retries it without reading the source
    // again.
    if (waitingForKeys) {
      return false;
    }

    // flip prepares the written data for reading by the decoder.
    inputBuffer.flip();
    if(formatHolder.format != null) {
      inputBuffer.formatInfo = formatHolder.format.y;
    }
    decoder.queueInputBuffer(inputBuffer);
    // hasQueuedInput makes later format changes use the drain handshake instead of an immediate
    // rebuild.
    hasQueuedInput = true;
    decoderCounters.inputBufferCount++;
    queuedInputCount++;
    inputBuffer = null;
    return true;
  }

  public final boolean drainOutput(long positionUs) throws ExoPlaybackException,
      FFmpegDecodeException {
    if (outputBuffer == null) {
      // We need to dequeue a buffer.
      if(nextOutputBuffer != null){
        outputBuffer = nextOutputBuffer;
        nextOutputBuffer = null;
      }else{
        outputBuffer = decoder.dequeueOutputBuffer();
      }
      if(outputBuffer == null){
        return false;
      }

      DecoderCounters localDecoderCounters = decoderCounters;
      // Frames the decoder skipped on its own are counted and removed from the queued count.
      localDecoderCounters.skippedOutputBufferCount += outputBuffer.skippedOutputBufferCount;
      queuedInputCount -= outputBuffer.skippedOutputBufferCount;
    }

    if(nextOutputBuffer == null){
      // Fills the lookahead so nextOutputBuffer's time can inform the drop decision below.
      nextOutputBuffer = decoder.dequeueOutputBuffer();
    }

    if (outputBuffer.isEndOfStream()) {
      // Reinitialization step: the drained decoder is replaced; otherwise the output stream ends.
      if (drainState == REINITIALIZATION_STATE_WAIT_END_OF_STREAM) {
        // We're waiting to re-initialize the decoder, and have now processed all final buffers.
        releaseDecoder();
        createDecoder();
      } else {
        outputBuffer.release();
        outputBuffer = null;
        outputStreamEnded = true;
      }
      return false;
    }

    if(inputFormat != null){
      // Copies the format's r value into the static decoderVersion, changing lateness thresholds
      // for every instance.
      decoderVersion = inputFormat.r;
    }

    // With no surface, frames that are not late are held and the loop stops; late ones are
    // discarded as skipped, not dropped.
    if (surface == null) {
      if(!isLate(outputBuffer.timeUs - positionUs)){ // is not late
        return false;
      }
      skipOutput = false;
      dropOutputBuffer();
    }else {
      // eventDispatcher.P is called once per instance, the first time a frame is drained with a
      // surface and a format.
      if(inputFormat != null && !firstFrameNotified){
        firstFrameNotified = true;
        if (eventDispatcher != null) {
          eventDispatcher.P();
        }
      }
      // After a skip to a keyframe, the first frame that follows is shown regardless of timing.
      if(skipOutput){
        skipOutput = false;
        renderOutputBuffer();
      }else{
        // With no later frame, or only end of stream, the next time is TIME_UNSET and
        // shouldDropFrame drops only while a joining deadline is set.
        long nextOutputBufferTimeUs = nextOutputBuffer == null || nextOutputBuffer.isEndOfStream()
            ? C.TIME_UNSET : nextOutputBuffer.timeUs;

        long early = outputBuffer.timeUs - positionUs;
        if (decoderVersion >= 2000) {
          if (early < -1000000) {
            X();
          } else if (early >= 1000000) {
            V();
          }
        }

        // When the source skipped samples, the decoder was flushed, so the held frame is gone and
        // draining stops.
        if (shouldSkipFrame(early)) {
          if (skipIfLate(positionUs)) {
            skipOutput = true;
            return false;
          }
        }

        // A frame kept here is shown only if no first frame exists yet, or if started and not too
        // early; for example by default early 20000 renders and 40000 is held for a later call.
        if (!shouldDropFrame(outputBuffer.timeUs, nextOutputBufferTimeUs, positionUs, outputDeadlineMs)) {
          boolean underTooEarlyFrame = decoderVersion >= 2000 ? early <= 1000000 :
              early <= 30000;
          if (!renderedFirstFrame || (getState() == STATE_STARTED && underTooEarlyFrame)) {
            renderOutputBuffer();
            queuedInputCount--;
          }
          return false;
        }
        // A late frame that a later frame or a deadline allows dropping is counted as dropped.
        skipOutputBuffer();
      }
    }

    // True only when the current frame was consumed, so the drain loop tries the next one.
    queuedInputCount--;
    return true;
  }

  public final boolean shouldSkipFrame(long earlyUs){
    return isVeryLate(earlyUs);
  }

  public final boolean skipIfLate(long positionUs) throws ExoPlaybackException {
    // skipSource reports how many source samples it skipped toward the position; zero means no
    // skip happened.
    int skipped = skipSource(positionUs);
    if (skipped == 0) {
      return false;
    }

    decoderCounters.droppedToKeyframeCount++;
    // Counts queued-but-unshown samples plus skipped ones, for example 3 queued and 10 skipped add
    // 13 dropped frames.
    addDroppedFrames(queuedInputCount + skipped);
    // Flushing discards the decoder's pending work so decoding resumes from the skipped-to sample.
    flushDecoder();
    return true;
  }

  public final void renderOutputBuffer() {
    // An end-of-stream buffer carries no picture and is only forgotten.
    if (outputBuffer.isEndOfStream()) {
      outputBuffer = null;
      return;
    }

    if (surface != null) {
      // Set output dimensions.
      onVideoSizeChanged(
          outputBuffer.width, outputBuffer.height);

      // The frame processor takes the buffer; without one the buffer is released at once but still
      // counted as rendered.
      if (frameProcessor != null) {
        frameProcessor.queueFrame(outputBuffer);
        frameProcessor.requestRender();
      } else {
        outputBuffer.release();
      }

      // Reported once per instance as event type 2 with the time from the first feed to the first
      // shown frame.
      if (!firstFrameReported) {
        long decodeEndTimeMs = SystemClock.elapsedRealtime();
        reportVideoEvent(2,
            decodeEndTimeMs - decodeStartTimeMs);
        firstFrameReported = true;
      }

      outputBuffer = null;

      consecutiveDroppedFrames = 0;
      decoderCounters.renderedOutputBufferCount++;

      notifyFirstFrameRendered();
    } else {
      // Without a surface the frame counts as dropped.
      skipOutputBuffer();
    }
  }

  public final boolean shouldDropFrame(long timeUs, long nextTimeUs, long positionUs, long outputDeadlineMs) {
    // For example a frame at 100000 with position 150000 is 50000 late by default and is dropped
    // only if a later frame is known or a joining deadline is set.
    return isLate(timeUs - positionUs)
        && (outputDeadlineMs != C.TIME_UNSET || nextTimeUs != C.TIME_UNSET);
  }

  public final void addDroppedFrames(int droppedFrames) {
    this.decoderCounters.droppedBufferCount += droppedFrames;
    this.pendingDroppedFrames += droppedFrames;
    // 用于判断丢帧过多的情况.
    consecutiveDroppedFrames += droppedFrames;
    decoderCounters.maxConsecutiveDroppedBufferCount =
        Math.max(consecutiveDroppedFrames, decoderCounters.maxConsecutiveDroppedBufferCount);
    // For example with maxDroppedFramesToNotify 50, events are batched until 50 drops accumulate
    // or the renderer stops.
    if (pendingDroppedFrames >= maxDroppedFramesToNotify) {
      reportDroppedFrames();
    }
  }

  public final void skipOutputBuffer() {
    // Counted as dropped, which feeds dropped-frame events and the consecutive drop maximum.
    addDroppedFrames(1);
    outputBuffer.release();
    outputBuffer = null;
  }

  public final void dropOutputBuffer() {
    // Counted only as skipped, so it produces no dropped-frame event.
    decoderCounters.skippedOutputBufferCount++;
    outputBuffer.release();
    outputBuffer = null;
  }

  public final boolean checkDrmSession(boolean forceCheckDrmSession) throws
      ExoPlaybackException {
    // Without a session nothing waits; a clear sample also passes when clear samples may play
    // without keys.
    if(currentDrmSession == null || !forceCheckDrmSession && playClearSamplesWithoutKeys) {
      return false;
    }

    int drmSessionState = currentDrmSession.getState();
    // A failed session is reported as a renderer error carrying its state.
    if (drmSessionState == DrmSession.STATE_ERROR) {
      throw ExoPlaybackException.b(currentDrmSession.getError(),
          getIndex(), inputFormat,
          supportsFormat(inputFormat),
          "video error drmSessionState " + drmSessionState);
    }
    // Any state other than opened with keys makes the caller wait and retry the held sample.
    return drmSessionState != DrmSession.STATE_OPENED_WITH_KEYS;
  }

  public final void flushDecoder() throws ExoPlaybackException {
    // Resetting waitingForKeys means the next feed reads a fresh sample instead of retrying a held
    // one.
    waitingForKeys = false;
    skipOutput = false;
    queuedInputCount = 0;
    // During reinitialization the old decoder is replaced rather than flushed, which also clears
    // the drain state.
    if (drainState != REINITIALIZATION_STATE_NONE) {
      releaseDecoder();
      createDecoder();
    } else {
      inputBuffer = null;
      if (outputBuffer != null) {
        outputBuffer.release();
        outputBuffer = null;
      }
      if(nextOutputBuffer != null){
        nextOutputBuffer.release();
        nextOutputBuffer = null;
      }
      // Output buffers are released first because the flush discards the decoder's pending frames.
      decoder.flush();
      // With nothing queued after the flush, the next format change can rebuild the decoder
      // immediately.
      hasQueuedInput = false;
    }
  }
}
