/*
 * Parses AVI (RIFF) files for ExoPlayer and serves as its own seek map. read() moves through a
 * state field in order: the avih main header, then up to two strl stream lists that create the
 * video (track id 0) and audio (track id 1) outputs, then index loading, then chunk-by-chunk
 * reading of the movi data into those outputs. The index is held in sampleIndex as offsets, times
 * and key flags, and it can come from a cache keyed by uri, from the idx1 chunk, or from
 * FFmpegExtractorInvoke; that last route may run on a background thread started by i(). seek(),
 * readChunk() and the copy of the native index all lock this instance, and seek() leaves
 * sampleCursor and seekPending for the next readChunk() call.
 */
package com.google.android.exoplayer2.extractor.avi;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;
import com.google.android.exoplayer2.util.Util;
import com.raldebex.bpl.common.IndexMetadata;
import com.raldebex.bpl.common.MediaExtractor2;

import device.DeviceSupport;
import app.thread.Task;
import app.thread.ThreadUtils;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.extractor.TrackOutput;

import util.EncryptHelper;
import app.util.Logger2;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extract avi file...
 */
public class AviExtractor implements Extractor, SeekMap {

    /**
     * Log tag passed to every Logger2 and Log call in this class.
     */
    public static final String TAG = "a";

    /**
     * Two-character codes packed into 16-bit values, high byte first. They match readShort over
     * the last two bytes of a chunk id, so an id such as 00db gives the bytes for "db".
     */
    public static final int videoDbTag = Util.getIntegerCodeForString("db");
    public static final int videoDcTag = Util.getIntegerCodeForString("dc");
    /**
     * Compared with the chunk type of audio chunks; the type is the last two characters of the id,
     * so 01wb matches.
     */
    public static final int audioWbTag = Util.getIntegerCodeForString("wb");
    /**
     * The packed value of the single character '2'. readChunk compares it with the second
     * character of a chunk id: 01wb gives '1', which is below '2' and accepted, while 02wb is not.
     */
    public static final int streamIdLimit = Util.getIntegerCodeForString("2");

    /**
     * These values drive two fields. For state, UNKNOWN reads the file header, LOADING the stream
     * headers, END_OF_INPUT the index, and FINISHED the chunks. For loadState, they describe the
     * background index load.
     */
    private static final int LOAD_STATE_ERROR = 0;
    private static final int LOAD_STATE_UNKNOWN = 1;
    private static final int LOAD_STATE_LOADING = 2;
    private static final int LOAD_STATE_END_OF_INPUT = 3;
    private static final int LOAD_STATE_FINISHED = 4;

    // Key frame flag of an idx1 entry
    private static final int AVIIF_KEYFRAME = 0x10;

    /**
     * Each tag below is compared with four bytes read from the input and decoded by bytesToString.
     */
    private static final String RIFF_LIST = "RIFF";
    /**
     * Only three characters long, so sniff tests it with contains and a four-byte form type that
     * holds it still matches.
     */
    private static final String RIFF_AVI = "AVI";
    private static final String AVI_LIST = "LIST";
    private static final String AVI_HDRL = "hdrl";
    private static final String AVI_AVIH = "avih";
    private static final String AVI_STRL = "strl";
    private static final String AVI_STRH = "strh";
    private static final String AVI_STRH_VIDS = "vids";
    private static final String AVI_STRH_AUDS = "auds";
    private static final String AVI_STRF = "strf";
    private static final String AVI_IDX1 = "idx1";
    private static final String AVI_MOVI = "movi";
    /**
     * When the four bytes that follow the video strf are this tag, isIndex2 is set and the index
     * is taken from the native loader instead of idx1.
     */
    private static final String AVI_INDEX2_TYPE = "indx";

    /**
     * Taken from avih. readStreamHeaders reads at most two stream lists, however large this is.
     */
    public int streamCount;
    /**
     * Starts as the avih total. readIdx1Index trims it to the number of video entries, and the
     * cached or native index replaces it with its own length.
     */
    public int frameCount;
    // Duration of one video frame in microseconds
    public long frameDurationUs;
    // The duration of media stream
    public long totalDurationUs;
    // Helper for audio streams that carry extra format data
    public b streamHelper;


    /**
     * Timestamp for the next sample. Each video chunk adds frameDurationUs before it is emitted,
     * and audio chunks are stamped with the current value.
     */
    public long currentTimeUs;
    // Index of the next video sample in the sample index
    public int sampleCursor;
    // Whether the file uses an OpenDML (indx) index
    public boolean isIndex2;
    // Whether this avi has read the entire index
    public boolean indexLoaded;
    // The starting point of the movi block is used to calculate the offset
    public long moviOffset;
    // Avi video stream data reader
    public c_2 videoTrack;
    // Set by seek() so that the next read repositions the input
    public boolean seekPending;
    // the index file may be broken
    public boolean indexBroken;
    // the uri of the input
    public Uri fileUri;
    // the output port for audio extractors
    public aviparser.AudioCodecMapper audioTrackOutput;
    // the output port for extractor
    public ExtractorOutput extractorOutput;
    // the current state
    public int state;
    // the current index loading state
    public int loadState;

    // Index structure, timeUs/offset/size/keyFrame
    public aviparser.InterceptorChain sampleIndex = new aviparser.InterceptorChain();
    /**
     * Set by the background task itself, so it stays null until that task starts running.
     * release() interrupts it.
     */
    public Thread loadThread;


    /**
     * Temporarily used buffers
     */
    public final ParsableByteArray headerBuffer = new ParsableByteArray(4);
    /**
     * A 4-byte scratch buffer for the header readers. readChunk also copies each chunk id into it,
     * so handleChunkType can test single bytes.
     */
    public final ParsableByteArray listBuffer = new ParsableByteArray(4);
    /**
     * Scratch buffer shared by the stream-list, stream-header and junk-skipping readers.
     */
    public final ParsableByteArray streamBuffer = new ParsableByteArray(4);
    /**
     * Holds the id and size of the chunk that readChunk is currently reading.
     */
    public final ParsableByteArray chunkBuffer = new ParsableByteArray(4);
    /**
     * Used by findMovieStart and readIdx1Index for tags and sizes.
     */
    public final ParsableByteArray indexBuffer = new ParsableByteArray(4);
    /**
     * Reused for every payload and grown by readPayload. The buffer it returns is overwritten by
     * the next read.
     */
    public final ParsableByteArray payloadBuffer = new ParsableByteArray(65536);


    /**
     * Index loading through ffmpeg and its cost
     */
    public FFmpegExtractorInvoke ffmpegExtractor;
    /**
     * Joins the native init cost and index cost with an underscore; tryLoadIndex hands it to
     * loaderConfig.setCachePath.
     */
    public String indexCostInfo;
    /**
     * May be null; every use in this class checks for that first.
     */
    public final MediaExtractor2 loaderConfig;


    /**
     * The first read() call lands in readFileHeader.
     */
    public AviExtractor(MediaExtractor2 loaderConfig) {
        // Start by reading the file header
        state = LOAD_STATE_UNKNOWN;
        this.loaderConfig = loaderConfig;
    }

    /**
     * Must run before read(): the stream readers call track and endTracks on this output without a
     * null check.
     */
    @Override
    public void init(ExtractorOutput output) {
        this.extractorOutput = output;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        // readFourCc only peeks, so sniff consumes nothing. The three peeks read consecutive
        // bytes, and readFileHeader later skips these same 12 bytes.
        String chunkId = readFourCc(input, this.headerBuffer);
        if (!RIFF_LIST.equals(chunkId)) {
            Logger2.error(TAG, "parse RIFF error=" + chunkId);
            return false;
        }
        readBytesInto(input, headerBuffer, 4);
        // The RIFF size does not count its own 8-byte id and size fields, so adding 8 gives the
        // whole file length. The value is only logged.
        long fileSize = headerBuffer.readLittleEndianInt() + 8;
        logDebug("pass fileSize=" + (long) fileSize);
        // Read file header container type
        String signature = readFourCc(input, headerBuffer);
        boolean isAvi = signature.contains(RIFF_AVI);
        if (!isAvi) {
            Logger2.error(TAG, "parse signature error=" + signature);
        }
        return isAvi;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        // Each case that breaks loops again with the updated state. A state of ERROR reaches the
        // default case and throws.
        for (; state <= LOAD_STATE_FINISHED; ) {
            switch (state) {
                case LOAD_STATE_UNKNOWN:
                    if (readFileHeader(input)) {
                        break;
                    }
                    return RESULT_END_OF_INPUT;

                case LOAD_STATE_LOADING:
                    // Read the stream data block
                    if (readStreamHeaders(input)) {
                        break;
                    }
                    return RESULT_END_OF_INPUT;

                case LOAD_STATE_END_OF_INPUT:
                    // A true result means an index is in place and state is FINISHED, so the next
                    // call reaches readChunk.
                    if (loadIndex(input)) {
                        return RESULT_SEEK;
                    }
                    break;
                case LOAD_STATE_FINISHED:
                    // From here on, every read() call handles one chunk.
                    return readChunk(input, seekPosition);
                default:
                    throw new IllegalStateException("no such state to read in AviExtractor...");
            }
        }
        return RESULT_CONTINUE;
    }

    /**
     * @return The index loading state of the extractor
     */
    @Override
    public int getIndexLoadState() {
        // Set only by the background load in i() and by a failure in loadOpenDmlIndex; otherwise
        // it stays at its default of ERROR (0).
        return loadState;
    }

    @Override
    public boolean w() {
        // True once offsets come from the cache, idx1 or the native loader.
        return indexLoaded;
    }

    /**
     * Loads the OpenDML index on a background thread.
     */
    @Override
    public void i() {
        // Runs at most once, only after the header has set fileUri, and only when
        // canLoadIndexAsync allows it. loadState becomes LOADING before the task is queued, so
        // callers see the load as pending right away.
        if (loadThread != null || indexLoaded || !canLoadIndexAsync()) {
            return;
        }
        loadState = LOAD_STATE_LOADING;
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                loadThread = Thread.currentThread();
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    // Fills sampleIndex in place under the instance lock, so seek and readChunk
                    // see either the old arrays or the new ones, never a mix.
                    loadOpenDmlIndex(fileUri);
                    loadState = LOAD_STATE_FINISHED;
                    // The elapsed time is in milliseconds from SystemClock and is passed to the
                    // output as a string.
                    long initCostTime = SystemClock.elapsedRealtime() - startTime;
                    if (extractorOutput != null) {
                        extractorOutput.f(1, String.valueOf(initCostTime));
                    }
                } catch (IOException e) {
                    // A failure only marks loadState as ERROR; playback continues with whatever
                    // index sampleIndex already holds.
                    loadState = LOAD_STATE_ERROR;
                    Logger2.error(TAG, "load index error=" + e.toString());
                }
            }
        });
    }

    public final boolean canLoadIndexAsync() {
        // The background route needs a config with no subtitle tracks, a non-OpenDML file and an
        // output from init; isIndex2 is only known after the video strh has been read.
        return loaderConfig != null && loaderConfig.getSubtitleTrackCount() == 0
                && !isIndex2 && extractorOutput != null;
    }

    public final boolean loadIndex(ExtractorInput input) throws IOException, InterruptedException {
        // The input uri is both the cache key and, in tryLoadIndex, the path used by the native
        // loader.
        Uri contentId = input.Q();
        aviparser.InterceptorChain cachedIndex = loadCachedIndex(contentId);
        // A cached index with no offsets counts as a miss and falls through to loading.
        if (cachedIndex != null && cachedIndex.offsets != null && cachedIndex.offsets.length != 0) {
            if (streamHelper != null && isIndex2) {
                streamHelper.l(cachedIndex.looseChunks);
            }
            indexLoaded = true;
            // A cached index moves neither the input nor moviOffset, and frameCount follows the
            // cached array length.
            frameCount = cachedIndex.offsets.length;
            sampleIndex = cachedIndex;
            if (extractorOutput != null) {
                extractorOutput.seekMap(this);
            }
            state = LOAD_STATE_FINISHED;
            if (loaderConfig != null) {
                loaderConfig.seekToIndex(1, 2);
            }
            return true;
        }
        boolean loadedByMovie = false;
        // In the background route, only the movi start is located here. The full index is left to
        // i(), so getSeekPoints returns a single point at 0 until it finishes.
        if (canLoadIndexAsync()) {
            try {
                readMovieChunks(input);
                if (loaderConfig != null) {
                    loaderConfig.seekToIndex(2, 2);
                }
                loadedByMovie = true;
            } catch (Exception e) {
                // Fall back to loading the full index below
            }
        }
        // loadedByMovie short-circuits, so the input is never parsed twice for one call.
        boolean loadRet = loadedByMovie || tryLoadIndex(input, contentId);
        if (loadRet && contentId != null && contentId.toString() != null) {
            // The sampleIndex object itself is cached, so in the background route it is stored
            // before loadOpenDmlIndex fills its arrays.
            cache.CacheManager.getInstance().put(contentId.toString(), sampleIndex);
        }
        return loadRet;
    }

    public final aviparser.InterceptorChain loadCachedIndex(Uri fileUri) {
        // Returns null for a null or empty uri and for any cached value of another type.
        if (fileUri != null && !TextUtils.isEmpty(fileUri.toString())) {
            if (cache.CacheManager.getInstance().get(fileUri.toString()) != null) {
                Object obj = cache.CacheManager.getInstance().get(fileUri.toString());
                if (obj instanceof aviparser.InterceptorChain) {
                    return (aviparser.InterceptorChain) obj;
                }
            }
        }
        return null;
    }


    public final boolean tryLoadIndex(ExtractorInput input, Uri fileUri) throws IOException, InterruptedException {
        boolean hasIndex;
        // The native loader is used for local file uris with a path, when the config reports a
        // video track and DeviceSupport allows it, whether or not the file is OpenDML.
        if (loaderConfig != null && loaderConfig.hasVideoTrack() && DeviceSupport.isSupported() && fileUri != null && !TextUtils.isEmpty(fileUri.getPath()) && Util.isLocalFileUri(fileUri)) {
            hasIndex = loadOpenDmlIndex(fileUri);
            if (hasIndex) {
                loaderConfig.setCachePath(indexCostInfo);
                loaderConfig.seekToIndex(3, 2);
            }
        } else {
            // Otherwise OpenDML files still need the native loader, because idx1 parsing only
            // covers the plain index.
            if (isIndex2) {
                hasIndex = loadOpenDmlIndex(fileUri);
            } else {
                // This path always returns true; a short file is handled inside readIdx1Index by
                // isMovieBroken.
                hasIndex = readMovieChunkList(input);
            }
            if (hasIndex && loaderConfig != null && !isIndex2) {
                loaderConfig.seekToIndex(2, 2);
            }
        }
        return hasIndex;
    }

    /**
     * 定位到movi块，不读取idx1索引
     *
     * @param input 输入流
     * @throws IOException          io异常
     * @throws InterruptedException 打断异常
     */
    public final void readMovieChunks(ExtractorInput input) throws IOException, InterruptedException {
        // Leaves the input just after the movi fourcc and sets moviOffset. Chunk reading can then
        // start at once, while the seek map has no offsets yet.
        findMovieStart(input);
        finishIndexLoad();
    }

    /**
     * loadOpenDmlIndex never returns false: every failure, including a null uri, sets loadState to
     * ERROR and is rethrown as IOException.
     */
    public boolean loadOpenDmlIndex(Uri fileUri) throws IOException {
        try {
            IndexMetadata index;
            long startTime = System.currentTimeMillis();
            ffmpegExtractor = new FFmpegExtractorInvoke();
            if (loaderConfig != null) {
                ffmpegExtractor.e(fileUri.getPath(), loaderConfig.getAudioTrackCount(),
                        loaderConfig.getFileSize(), loaderConfig.getSampleCount(), loaderConfig.getDurationUs());
            } else {
                ffmpegExtractor.d(fileUri.getPath());
            }
            index = ffmpegExtractor.getSeekIndex();
            // The seek map is published before the arrays are filled. Until the synchronized block
            // below runs, getSeekPoints falls back to a single point at 0.
            if (extractorOutput != null) {
                extractorOutput.seekMap(this);
            }
            indexCostInfo = index.initExtractorCostTime + "_" + index.loadIndexCostTime;
            // Locks the same monitor as seek and readChunk, so all index fields change together.
            // The sizes array is left as it was.
            synchronized (this) {
                sampleIndex.offsets = index.offsetArray;
                sampleIndex.timesUs = index.timeArray;
                sampleIndex.flags = index.flagArray;
                this.frameCount = index.offsetArray.length;
                Log.e(TAG, "pass openDML index, time=" + (System.currentTimeMillis() - startTime));
                indexLoaded = true;
                state = LOAD_STATE_FINISHED;
            }
            if (streamHelper != null) {
                // Each gap is the space between the end of one sample and the start of the next; a
                // missing sample gives Long.MAX_VALUE, which never counts. For example, offsets
                // 1000, 2008, 3016 with sizes 1000, 1000 give gaps 8 and 8, so num reaches 2.
                long dif0 = index.offsetArray.length > 1 ? index.offsetArray[1] - index.offsetArray[0] - index.sizeArray[0] : Long.MAX_VALUE;
                long dif1 = index.offsetArray.length > 2 ? index.offsetArray[2] - index.offsetArray[1] - index.sizeArray[1] : Long.MAX_VALUE;
                long dif2 = index.offsetArray.length > 3 ? index.offsetArray[3] - index.offsetArray[2] - index.sizeArray[2] : Long.MAX_VALUE;
                int num = 0;
                if (dif0 <= 9) {
                    ++num;
                }
                if (dif1 <= 9) {
                    ++num;
                }
                if (dif2 <= 9) {
                    ++num;
                }
                if (!isIndex2) {
                    streamHelper.l(true);
                } else {
                    // For an OpenDML file, two or more gaps of at most 9 bytes among the first
                    // three set is20. That passes false to streamHelper.l and stores it in
                    // looseChunks, which a cache hit replays.
                    boolean is20 = num >= 2;
                    streamHelper.l(!is20);
                    sampleIndex.looseChunks = !is20;
                }
            }
            return true;
        } catch (Exception e) {
            loadState = LOAD_STATE_ERROR;
            Logger2.error(TAG, "loadIndex error=" + e.toString());
            throw new IOException("loadIndex error=" + e.toString());
        }
    }


    public final boolean readMovieChunkList(ExtractorInput input) throws IOException, InterruptedException {
        // The movi list size is passed on, because the idx1 chunk starts where the movi list ends.
        int movidataSize = findMovieStart(input);
        readIdx1Index(input, movidataSize);
        finishIndexLoad();
        return true;
    }

    /**
     * Publishes this instance as the seek map and switches read() to chunk reading.
     */
    public final void finishIndexLoad() {
        if (extractorOutput != null) {
            extractorOutput.seekMap(this);
        }
        state = LOAD_STATE_FINISHED;
    }

    /**
     * 检测index list是否异常/损坏,无法读取索引，走顺序读取流程
     *
     * @param len      当前长度
     * @param required 完整长度
     * @param type     stream data的type
     * @return true:异常
     */
    public final boolean isMovieBroken(long len, long required, String type) {
        // Broken when the file is shorter than where idx1 should start. For example, length 500000
        // with moviOffset 2048 and a movi size of 600000 is broken. An unknown length
        // (C.LENGTH_UNSET, which is negative) is always reported as broken.
        if (len < required) {
            logDebug("is broken " + type);
            // Needs init to have run. The duration from the video header is kept, but seeking is
            // turned off.
            extractorOutput.seekMap(new Unseekable(totalDurationUs));
            indexBroken = true;
            state = LOAD_STATE_FINISHED;
            return true;
        }
        return false;
    }

    @Override
    public synchronized void seek(long position, long timeUs) {
        // The position argument is not used; only timeUs is. Before the index state is reached,
        // the seek just sets seekPending.
        if (state == LOAD_STATE_FINISHED) {
            currentTimeUs = timeUs;
            if (!indexBroken) {
                // With timesUs 0, 40000, 80000, 120000 and key frames at indexes 0 and 2, a seek
                // to 100000 sets sampleCursor to 2 and currentTimeUs to 80000. readChunk then adds
                // one frame duration before it stamps the first sample.
                updateSampleIndex(timeUs);
                if (sampleIndex.timesUs != null && sampleCursor < sampleIndex.timesUs.length) {
                    currentTimeUs = sampleIndex.timesUs[sampleCursor];
                }
            }
        }
        // Set whatever the state, so the next readChunk repositions the input before it reads.
        seekPending = true;
        if (streamHelper != null) {
            streamHelper.g(timeUs);
        }
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // A local copy of frameCount, used for the bound on the next point while the arrays may be
        // replaced by the background load.
        int frameCount = this.frameCount;
        if (this.indexLoaded && this.sampleIndex != null && this.sampleIndex.timesUs != null && this.sampleIndex.offsets != null) {
            // The floor search stays inside the array, so a time before the first sample maps to
            // index 0.
            int index = findSampleIndex(timeUs);
            SeekPoint sp = new SeekPoint(this.sampleIndex.timesUs[index], this.sampleIndex.offsets[index]);
            // With times 0, 40000, 80000 and a request of 50000, the index is 1, and the points
            // 40000 and 80000 bracket the request. An exact hit or the last sample gives one
            // point.
            if (sp.timeUs < timeUs && index != frameCount - 1) {
                SeekPoint nextSp = new SeekPoint(this.sampleIndex.timesUs[index + 1], this.sampleIndex.offsets[index + 1]);
                return new SeekPoints(sp, nextSp);
            } else {
                return new SeekPoints(sp);
            }
        } else {
            return new SeekPoints(new SeekPoint(0L, 0L));
        }
    }

    @Override
    public long getDurationUs() {
        // Set from the video strh in readVideoStreamHeader. It stays 0 when the file has no video
        // stream.
        return totalDurationUs;
    }

    @Override
    public void release() {
        // Closes the native loader and interrupts the loader thread. Errors are only logged, so
        // release never throws.
        indexCostInfo = null;
        try {
            if (ffmpegExtractor != null) {
                ffmpegExtractor.close();
            }
            if (loadThread != null && !loadThread.isInterrupted()) {
                loadThread.interrupt();
            }
        } catch (Exception ex) {
            Log.e(TAG, "releaseExtractor err=" + ex.toString());
        }
    }

    /**
     * read list and stream-list blocks
     *
     */
    public final boolean readStreamHeaders(ExtractorInput input) throws IOException, InterruptedException {
        // A zero or negative avih stream count fails here, before any track exists.
        if (streamCount <= 0) {
            throw new ParserException("No any available stream=" + streamCount);
        }
        readStreamHeader(input);
        // At most two stream lists are read. Any further LIST is passed over later, because
        // findMovieStart skips every chunk until the movi list.
        if (streamCount >= 2) {
            readStreamHeader(input);
        }
        skipJunkChunks(input);
        // Track creation ends here, so any stream that has not produced a track by now has none.
        extractorOutput.endTracks();
        state = LOAD_STATE_END_OF_INPUT;
        return true;
    }

    /**
     * read the content of file header
     *
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final boolean readFileHeader(ExtractorInput input) throws IOException, InterruptedException {
        // Remember the uri of the input
        fileUri = input.Q();
        // Skip 12 bytes
        input.skipFully(12);
        // Read 'LISTXXX'
        String listTag = readTag(input, listBuffer);
        if (!AVI_LIST.equals(listTag)) {
            throw new ParserException("Parse header listTag error=" + listTag);
        }
        // Skip 4 bytes
        input.skipFully(4);
        // Read 'hdrl'
        String hdrlTagTemp = readTag(input, listBuffer);
        if (!AVI_HDRL.equals(hdrlTagTemp)) {
            throw new ParserException("Parse header hdrl error=" + hdrlTagTemp);
        }
        // Read 'avih'
        String avihTagTemp = readTag(input, listBuffer);
        if (!AVI_AVIH.equals(avihTagTemp)) {
            throw new ParserException("Parse header avih error=" + avihTagTemp);
        }
        // Skip 4 bytes
        input.skipFully(4);
        // Get the duration of one frame in microseconds
        frameDurationUs = readInt(input, listBuffer);
        logDebug("pass microSecPerFrame=" + frameDurationUs);
        // Skip 3 * 4 bytes
        input.skipFully(12);
        // Get frame counts
        frameCount = readInt(input, listBuffer);
        logDebug("pass totalFrames=" + frameCount);
        // Skip 4 bytes
        input.skipFully(4);
        // Get the stream counts
        streamCount = readInt(input, listBuffer);
        logDebug("pass numOfStream=" + streamCount);
        // Get suggestedBufferSize, width, height, then skip the reserved fields
        int suggestedBufferSize = readInt(input, listBuffer);
        logDebug("pass suggestedBufferSize=" + suggestedBufferSize);
        int width = readInt(input, listBuffer);
        int height = readInt(input, listBuffer);
        logDebug("pass width=" + width + "--height=" + height);
        // Four reserved DWORDs close the 56-byte avih body, which leaves the input at the first
        // strl LIST.
        input.skipFully(4 * 4);
        state = LOAD_STATE_LOADING;
        return true;
    }

    public final aviparser.StreamInfo readStreamList(ExtractorInput input) throws IOException, InterruptedException {
        aviparser.StreamInfo streamDescribe = new aviparser.StreamInfo();
        // Read 'LISTXXXX'
        String listTag = readTag(input, streamBuffer);
        // Read ckSize
        int ckSize = readInt(input, streamBuffer);
        if (!AVI_LIST.equals(listTag)) {
            // A chunk that is not a LIST is skipped whole and gives null. readStreamHeader then
            // does nothing, but the slot still counts as one of the two stream reads.
            input.skipFully(ckSize);
            return null;
        }
        // Read 'strl'
        String strlTagTemp = readTag(input, streamBuffer);
        if (!AVI_STRL.equals(strlTagTemp)) {
            throw new ParserException("Parse stream strl error=" + strlTagTemp);
        }
        // Read 'strh' stream info of header
        String strhTagTemp = readTag(input, streamBuffer);
        if (!AVI_STRH.equals(strhTagTemp)) {
            throw new ParserException("Parse stream strh error=" + strhTagTemp);
        }
        // Read the strh size and the stream type
        int strhSize = readInt(input, streamBuffer);
        // The fccType ends the read, so the header readers start at fccHandler, 8 bytes into the
        // strh body.
        String strShortcut = readTag(input, streamBuffer);
        streamDescribe.setListSize(ckSize);
        streamDescribe.setHeaderSize(strhSize);
        streamDescribe.setType(strShortcut);
        return streamDescribe;
    }

    /**
     * read the stream contains type of video or audio
     *
     * @param input the stream data
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final void readStreamHeader(ExtractorInput input) throws IOException, InterruptedException {
        aviparser.StreamInfo streamDescribe = readStreamList(input);
        if (streamDescribe == null) {
            return;
        }
        //read the strl->strh
        if (AVI_STRH_VIDS.equalsIgnoreCase(streamDescribe.getType())) {
            // Stream types other than vids and auds are not skipped here, so the input stays
            // inside that list.
            readVideoStreamHeader(input, streamDescribe.getHeaderSize(), streamDescribe.getListSize());
        } else if (AVI_STRH_AUDS.equalsIgnoreCase(streamDescribe.getType())) {
            readAudioStreamHeader(input, streamDescribe.getHeaderSize(), streamDescribe.getListSize());
        }
    }

    /**
     * Video chunk data block...
     *
     * @param input         the stream should be parse
     * @param seekPosition  seek pos
     * @return int
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final synchronized int readChunk(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        // Reached the end of the input
        if (input.getLength() != C.LENGTH_UNSET && input.getPosition() >= input.getLength()) {
            return RESULT_END_OF_INPUT;
        }
        // Handling the special situation brought by seekTo, if not broken index
        if (seekPending) {
            seekPending = false;
            // The target is the offset of the indexed chunk's id. Without a usable index it is
            // moviOffset + 4, the first chunk after the movi fourcc.
            if (sampleCursor >= 0 && sampleCursor < frameCount) {
                long position = !indexBroken && this.sampleIndex.offsets != null ? sampleIndex.offsets[sampleCursor] : (moviOffset + 4);
                long skip = position - input.getPosition();
                // 很小的位移，没必要走seekmap那套，直接skip掉即可...

                if (skip < 0 || skip >= 0x40000) {
                    seekPosition.position = position;
                    return Extractor.RESULT_SEEK;
                }

                input.skipFully((int) skip);
            } else {
                return RESULT_SEEK;
            }
        }
        //Read the tag of the chunk plus the size of the chunk
        readFullyInto(input, chunkBuffer, 4);
        // The id is copied before chunkBuffer is reused for the size, so handleChunkType and the
        // empty-chunk test can still read its bytes.
        System.arraycopy(chunkBuffer.data, 0, listBuffer.data, 0, 4);
        chunkBuffer.skipBytes(1);
        // The second character of the id, the low digit of the stream number.
        int streamId = chunkBuffer.readUnsignedByte();
        // Read chunk type according to 2-byte short value
        short chunkType = chunkBuffer.readShort();
        int chunkSize = readInt(input, chunkBuffer);
        // empty chunk
        if (chunkSize <= 0) {
            // An empty chunk whose last two id bytes are the ones tested here still adds one frame
            // duration to the timestamp, without any output.
            if (listBuffer.data[2] == 100 && listBuffer.data[3] == 99) {
                currentTimeUs += frameDurationUs;
            }
            logDebug("chunkType=" + chunkType + "--chunkSize=" + chunkSize);
            return RESULT_CONTINUE;
        }
        if (chunkType == videoDbTag || chunkType == videoDcTag) {
            currentTimeUs += frameDurationUs;
            int flag = 1;
            // The cursor only advances when index flags exist. Without them, every video sample
            // gets flag 1, the value of C.BUFFER_FLAG_KEY_FRAME.
            if (sampleIndex.flags != null && sampleCursor < sampleIndex.flags.length) {
                flag = sampleIndex.flags[sampleCursor++];
            }
            ParsableByteArray payload = readPayload(input, chunkSize);
            videoTrack.a(payload, currentTimeUs, flag);
        } else if (chunkType == audioWbTag && streamId < streamIdLimit) {
            if (audioTrackOutput != null) {
                if (streamHelper != null) {
                    streamHelper.k(input, chunkSize, audioTrackOutput, currentTimeUs);
                } else {
                    ParsableByteArray payload = readPayload(input, chunkSize);
                    audioTrackOutput.a(payload, currentTimeUs, C.BUFFER_FLAG_KEY_FRAME);
                }
            } else {
                // With no audio track, which happens when the audio header lacks channels or a
                // sample rate, audio data is skipped.
                input.skipFully(chunkSize);
            }
        } else {
            // A CONTINUE result returns at once, so the padding step below is skipped for these
            // chunks.
            if (handleChunkType(listBuffer.data, input, chunkSize) == RESULT_CONTINUE) {
                return RESULT_CONTINUE;
            }
            // With an unknown length this test is always true, so the first unrecognised chunk
            // ends the stream.
            if (input.getPosition() + chunkSize >= input.getLength()) {
                return RESULT_END_OF_INPUT;
            }
            input.skipFully(chunkSize);
        }
        // RIFF pads an odd-sized chunk to an even length; a chunk of 1001 bytes is followed by one
        // byte, which is skipped only if it is zero.
        if (chunkSize % 2 == 1) {
            readBytesInto(input, headerBuffer, 1);
            if (headerBuffer.data[0] == 0) {
                input.skipFully(1);
            }
        }
        return RESULT_CONTINUE;
    }

    /**
     * Reads the idx1 index that follows the movi list.
     *
     * @param input   the stream should be parse
     * @param idx1Len length of the movie chunk
     * @throws IOException io exception
     * @throws InterruptedException iexp
     */
    public final void readIdx1Index(ExtractorInput input, int idx1Len) throws IOException, InterruptedException {
        // idx1Len is the movi list size, and moviOffset is where the movi fourcc starts.
        if (isMovieBroken(input.getLength(), moviOffset + idx1Len, "movie")) {
            return;
        }
        Uri target = input.Q();
        if (target == null || Util.isLocalFileUri(target)) {
            // The position is just after the movi fourcc, which the list size counts. Subtracting
            // 4 lands on the idx1 chunk id.
            long targetPos = input.getPosition() + idx1Len - 4;
            input.a(targetPos);
            input.b(targetPos);
            if (input instanceof DefaultExtractorInput) {
                DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput) input;
                defaultExtractorInput.p();
            }
        } else {
            // Uris that are not local files reach the same target by skipping forward.
            input.skipFully(idx1Len - 4);
        }
        String idx1ListTag = readTag(input, indexBuffer);
        if (!AVI_IDX1.equals(idx1ListTag)) {
            throw new ParserException("Parse index indexLIST error=" + idx1ListTag + "--index20=" + isIndex2);
        }
        int idx1Size = readInt(input, indexBuffer);
        // The size is checked against the bytes left so the buffer allocated below stays bounded.
        if (idx1Size < 0 || (input.getLength() != C.LENGTH_UNSET
                && idx1Size > input.getLength() - input.getPosition())) {
            throw new ParserException("Parse index idx1 size error=" + idx1Size);
        }
        ParsableByteArray indexData = new ParsableByteArray(idx1Size);
        readFullyInto(input, indexData, idx1Size);
        // Each idx1 entry is 16 bytes. For example, a size of 32000 holds at most 2000 entries, so
        // an avih count of 2500 is cut to 2000.
        frameCount = Math.max(0, Math.min(frameCount, idx1Size / 16));
        sampleIndex.offsets = new long[frameCount];
        sampleIndex.sizes = new int[frameCount];
        sampleIndex.timesUs = new long[frameCount];
        sampleIndex.flags = new int[frameCount];
        int bytesHasRead = 0;
        long movioffset4 = moviOffset;
        boolean firstVideoChunk = true;
        int videoChunkIdx = 0;
        while (bytesHasRead + 16 <= idx1Size) {
            // Each entry holds a chunk id, flags, an offset and a size. Only the last two id
            // characters are compared, so video chunks of any stream number are indexed.
            indexData.skipBytes(2); // Skip the 2-byte stream number
            short dwflags = indexData.readShort();
            if (dwflags == videoDbTag || dwflags == videoDcTag) {
                // dwFlags is little-endian, so this first byte holds the AVIIF_KEYFRAME bit.
                int flag = indexData.readUnsignedByte();
                // Skip the remaining 3 bytes of dwFlags
                indexData.skipBytes(3);
                int dwChunkOffset = indexData.readLittleEndianInt();
                int dwChunkSize = indexData.readLittleEndianInt();

                if (firstVideoChunk) {
                    firstVideoChunk = false;
                    // The first video entry decides the base. With moviOffset 2048, an offset of 4
                    // is treated as relative and becomes 2052, while an offset of 2052 is treated
                    // as absolute and stays 2052.
                    if (dwChunkOffset == moviOffset + 4) {
                        movioffset4 = 0;
                    }
                }

                if (videoChunkIdx < frameCount) {
                    sampleIndex.sizes[videoChunkIdx] = dwChunkSize;
                    sampleIndex.offsets[videoChunkIdx] = movioffset4 + dwChunkOffset;
                    // Times assume a constant frame rate, counting from 0 for the first indexed
                    // video chunk.
                    sampleIndex.timesUs[videoChunkIdx] = videoChunkIdx * frameDurationUs;
                    sampleIndex.flags[videoChunkIdx] = (flag & AVIIF_KEYFRAME) > 0 ? C.BUFFER_FLAG_KEY_FRAME : 0;
                    videoChunkIdx++;
                }
            } else {
                // Skip the remaining 12 bytes of the entry
                indexData.skipBytes(12);
            }
            bytesHasRead += 16;
        }
        // Audio entries take up space but are not recorded, so the arrays are trimmed to the video
        // entries actually found.
        if (videoChunkIdx < frameCount) {
            frameCount = videoChunkIdx;
            sampleIndex.offsets = Arrays.copyOf(sampleIndex.offsets, frameCount);
            sampleIndex.sizes = Arrays.copyOf(sampleIndex.sizes, frameCount);
            sampleIndex.timesUs = Arrays.copyOf(sampleIndex.timesUs, frameCount);
            sampleIndex.flags = Arrays.copyOf(sampleIndex.flags, frameCount);
        }
        // Set even when the movi check above returned early without filling any arrays.
        indexLoaded = true;
        logDebug("bytesHasRead=" + bytesHasRead + "--indexLen=" + idx1Size);
    }

    /**
     * According to the index information, use binary
     * search to find the nearest key frame
     *
     * @param timeUs current timeUs
     */
    public final void updateSampleIndex(long timeUs) {
        int keyIndex = findKeyFrameBefore(timeUs);
        // Tries a key frame at or before timeUs first, then one after it, and falls back to sample
        // 0.
        if (keyIndex == C.INDEX_UNSET) {
            keyIndex = findKeyFrameAfter(timeUs);
        }
        sampleCursor = keyIndex != C.INDEX_UNSET ? keyIndex : 0;
    }

    /**
     * find index for video stream...
     *
     * @param timeUs time
     * @return index
     */
    public final int findSampleIndex(long timeUs) {
        // Inclusive and kept in bounds, so any time maps to a valid index when the array is not
        // empty.
        return Util.binarySearchFloor(sampleIndex.timesUs, timeUs, true, true);
    }

    /**
     * Skips chunks up to the movi list and records where it starts.
     *
     * @param input stream data
     * @return size of the movi list
     */
    public final int findMovieStart(ExtractorInput input) throws IOException, InterruptedException {
        String movieLIST = "";
        int movidataSize = 0;
        // Traverse the movi block
        while (!AVI_MOVI.equals(movieLIST)) {
            String chunkTag = readTag(input, indexBuffer);
            logDebug("movieLIST=" + chunkTag);
            int chunkSize = readInt(input, indexBuffer);
            if (AVI_LIST.equals(chunkTag)) {
                String tempTag = readTag(input, indexBuffer);
                logDebug("tempTag=" + tempTag);
                if (AVI_MOVI.equals(tempTag)) {
                    // Calculate the starting offset of movi, the offset calculation of some indexes will be used
                    moviOffset = input.getPosition() - 4;
                    movieLIST = tempTag;
                    movidataSize = chunkSize;
                    continue;
                }
                // For a LIST that is not movi, its 4-byte type has already been read, so only the
                // rest is skipped.
                chunkSize -= 4;
            }
            input.skipFully(chunkSize);
        }
        return movidataSize;
    }

    /**
     * Parse the index header of the audio stream
     *
     * @param input the stream should be parse
     * @param sLength  audio stream 的 strh 长度
     * @param listLen  audio stream 的列表长度
     */
    public final void readAudioStreamHeader(ExtractorInput input, int sLength, int listLen) throws IOException, InterruptedException {
        // audio stream 的 fccHandler
        readFullyInto(input, streamBuffer, 4);
        // fccHandler is only logged.
        logDebug("pass audioCvid=" + bytesToHex(streamBuffer.data));
        // Skip dwFlags(4bytes)+wPriority/wLanguage(4bytes)+dwInitialFrames(4bytes)
        input.skipFully(12);
        int audioScale = readInt(input, streamBuffer);
        int audioRate = readInt(input, streamBuffer);
        logDebug("pass audioScale=" + audioScale + "--audioRate=" + audioRate);
        // Skip dwStart(4bytes)+dwLength(4bytes)
        input.skipFully(8);
        // Skip the remaining strh fields
        input.skipFully(sLength - 36);
        // Read 'strf'
        String strfTag = readTag(input, streamBuffer);
        if (!AVI_STRF.equals(strfTag)) {
            throw new ParserException("Parse stream audioStrf error=" + strfTag);
        }
        int strfSize = readInt(input, streamBuffer);
        // The first 16 bytes of strf are the standard wave format fields read below.
        short wFormatTag = readShort(input, streamBuffer);
        logDebug("codec tag=" + wFormatTag);
        short nChannels = readShort(input, streamBuffer);
        logDebug("pass channelCount=" + nChannels);
        int nSamplesPerSec = readInt(input, streamBuffer);
        logDebug("pass sampleRate=" + nSamplesPerSec);
        // Skip dwAvgBytesPerSec(4bytes)
        input.skipFully(4);
        short nBlockAlign = readShort(input, streamBuffer);
        logDebug("blockAlign=" + nBlockAlign);
        short tempPcmBitDepth = readShort(input, streamBuffer);
        logDebug("codec bitsPerSample=" + tempPcmBitDepth);
        int cbSize = 0;
        // Formats with extra data are read by the stream helper
        if (b.f(wFormatTag)) {
            streamHelper = new b();
            streamHelper.h(input);
            cbSize = 14;
        }
        if ((strfSize - 16 - cbSize) > 0) {
            input.skipFully((strfSize - 16 - cbSize));
        }
        // 20 covers the strl type (4), the strh id and size (8), and the strf id and size (8). For
        // example, a listLen of 116 with strh 56 and strf 40 leaves 0.
        int remainBytes = listLen - sLength - strfSize - 20;
        // Stream list the remaining data and skip
        input.skipFully(remainBytes);
        String mimeType = aviparser.AudioCodecMapper.getMimeType(wFormatTag, tempPcmBitDepth);
        if (mimeType == null || mimeType.length() == 0) {
            throw new IllegalArgumentException("audio mimeType is null, tag=" + wFormatTag + "--bitsPerSample=" + tempPcmBitDepth);
        }
        int encodeing = aviparser.AudioCodecMapper.getEncoding(wFormatTag, tempPcmBitDepth);
        // Without a positive channel count and sample rate, no audio track is created, and
        // readChunk then skips audio chunks.
        if (nChannels > 0 && nSamplesPerSec > 0) {
            List<byte[]> initData = null;
            // These four format tags get codec-specific init data; tags 352 and 353 also get the
            // block alignment as a second entry.
            if (255 == wFormatTag || 17 == wFormatTag || 353 == wFormatTag || 352 == wFormatTag) {
                initData = new ArrayList<>();
                byte[] temp = null;
                switch (wFormatTag) {
                    case 255:
                        temp = com.google.android.exoplayer2.util.b.a(2, nSamplesPerSec, nChannels);
                        break;
                    case 17:
                        temp = new byte[]{(byte) ((tempPcmBitDepth >> 8) & 0xFF), (byte) (tempPcmBitDepth & 0xFF)};
                        break;
                    case 352:
                        temp = new byte[4];
                        EncryptHelper.putShort(temp, 0, (short) 0);
                        EncryptHelper.putShort(temp, 2, (short) 1);
                        break;
                    case 353:
                        temp = new byte[10];
                        EncryptHelper.putInt(temp, 0, 0);
                        EncryptHelper.putShort(temp, 4, (short) 1);
                        break;
                }
                initData.add(temp);
                if (wFormatTag == 352 || wFormatTag == 353) {
                    byte[] blockAlign = new byte[4];
                    EncryptHelper.putShortAsInt(blockAlign, 0, nBlockAlign);
                    initData.add(blockAlign);
                }
            }
            // Audio is always given track id 1 and video track id 0.
            TrackOutput output = extractorOutput.track(1, C.TRACK_TYPE_AUDIO);
            output.format(Format.createAudioSampleFormat(
                    null,
                    mimeType,
                    null,
                    Format.NO_VALUE,
                    Format.NO_VALUE,
                    nChannels,
                    nSamplesPerSec,
                    encodeing,
                    initData,
                    null,
                    0,
                    null
            ));
            audioTrackOutput = new aviparser.AudioCodecMapper(output);
        }
    }

    public final void readVideoStreamHeader(ExtractorInput input, int sLength, int listLen) throws IOException, InterruptedException {
        // 读取stream 的 fcc
        String cvid = readTag(input, streamBuffer);
        logDebug("pass cvid=" + cvid);
        // 跳过 dwFlags(4bytes)+wPriority/wLanguage(4bytes)+dwInitialFrames(4bytes)
        input.skipFully(12);
        // The strh fields are read in the same 36-byte layout as for audio.
        int scale = readInt(input, streamBuffer);
        int rate = readInt(input, streamBuffer);
        logDebug("pass scale=" + scale + "--rate=" + rate);
        // 跳过 dwStart (4bytes)
        input.skipFully(4);
        int streamLen = readInt(input, streamBuffer);
        logDebug("pass streamLen=" + streamLen);
        // 跳过 strh 剩余字段
        input.skipFully(sLength - 36);
        // Read 'strf'
        String strfTag = readTag(input, streamBuffer);
        if (!AVI_STRF.equals(strfTag)) {
            throw new ParserException("Parse stream strf error=" + strfTag);
        }
        // 读取 strf的长度
        int biSize = readInt(input, streamBuffer);
        // The readInt inside this log call consumes the biSize field of the bitmap header.
        // Removing it would shift every read that follows.
        logDebug("biSize=" + readInt(input, streamBuffer));
        int width = readInt(input, streamBuffer);
        int height = readInt(input, streamBuffer);
        logDebug("pass biWidth=" + width + "--biHeight=" + height);
        short biPlanes = readShort(input, streamBuffer);
        short bitCount = readShort(input, streamBuffer);
        logDebug("pass biPlanes=" + biPlanes + "--bitCount=" + bitCount);
        // 16 bytes of the bitmap header have been read, so the rest of biSize is skipped.
        input.skipFully(biSize - 4 * 4);
        // Only peeked: if the next chunk is indx, it stays in place and is covered by the
        // remaining-bytes skip below.
        String cvidTemp = readFourCc(input, streamBuffer);
        if (AVI_INDEX2_TYPE.equalsIgnoreCase(cvidTemp)) {
            isIndex2 = true;
            logDebug("is index2.0=" + cvidTemp);
        }
        // The same layout as for audio, so a listLen of 116 with strh 56 and a biSize of 40 skips
        // nothing.
        int remainBytes = listLen - sLength - biSize - 20;
        // 跳过 stream list 剩余数据
        input.skipFully(remainBytes);
        // A handler code that c_2.f rejects fails the whole extraction, after the stream list has
        // been consumed.
        if (!c_2.f(cvid)) {
            throw new PayloadReader.UnsupportedFormatException("don't support mimeType-->" + cvid);
        }
        String mimeType = c_2.g(cvid);
        if (mimeType == null || mimeType.length() == 0) {
            throw new IllegalArgumentException("mimeType is null...");
        }
        logDebug("mimeType=" + mimeType);
        // 计算帧率
        float tempFrameRate = scale > 0 && rate > 0 ? (float) rate / scale : 25;
        tempFrameRate = tempFrameRate > 60 ? 25 : tempFrameRate;
        List<byte[]> initData = null;
        if ("tscc".equalsIgnoreCase(cvid)) {
            initData = new ArrayList<>();
            byte[] isTsTmp = new byte[2];
            EncryptHelper.writeShort(isTsTmp, 0, bitCount);
            initData.add(isTsTmp);
        }
        TrackOutput output = extractorOutput.track(0, C.TRACK_TYPE_VIDEO);
        Format format = Format.createVideoSampleFormat(
                null,
                mimeType,
                null,
                Format.NO_VALUE,
                Format.NO_VALUE,
                width,
                height,
                tempFrameRate,
                initData,
                Format.NO_VALUE,
                (float) width / height,
                null
        ).p(input.Q());
        output.format(format);
        if (loaderConfig != null && loaderConfig.getDefaultTrackIndex() == 0) {
            extractorOutput.b(format);
        }
        videoTrack = new c_2(output, cvid);
        // Seconds per frame; 1001/30000 gives a frame duration near 33366 microseconds. Without a
        // scale and rate it is 1/tempFrameRate, so 1/25 gives about 40000.
        float rateTmp = scale > 0 && rate > 0 ? ((float) scale / rate) : 1 / tempFrameRate;
        // strh length in frames times seconds per frame; for example, 1000 frames at 1/25 second
        // gives about 40 seconds.
        totalDurationUs = (long) (streamLen * rateTmp * 1000000);
        // 控制一帧的时间长度大小
        frameDurationUs = (long) (rateTmp * 1000000);
    }


    public final void readBytesInto(ExtractorInput input,
            ParsableByteArray parsableByteArray, int length) throws IOException, InterruptedException {
        if (input == null || parsableByteArray == null) {
            return;
        }
        // Peeks without consuming and requires length to fit the buffer's array. A null input or
        // buffer leaves the old contents in place.
        input.peekFully(parsableByteArray.data, 0, length);
        parsableByteArray.setPosition(0);
    }

    /**
     * Read stream data into the specified buffer
     *
     * @param input   data stream
     * @param buffer  the buffer to hold the data
     * @param length number of bytes to be read
     * @throws IOException
     * @throws InterruptedException
     */
    public final void readFullyInto(ExtractorInput input,
            ParsableByteArray buffer,
            int length)
            throws IOException, InterruptedException {
        if (input == null || buffer == null) {
            return;
        }
        // Consumes the bytes. Like readBytesInto, it resets the position so the little-endian
        // readers start at 0.
        input.readFully(buffer.data, 0, length);
        buffer.setPosition(0);
    }

    /**
     * @param input   data stream
     * @param buffer  warp buffer
     * @return 2bytes data to short
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final short readShort(ExtractorInput input, ParsableByteArray buffer)
            throws IOException, InterruptedException {
        readFullyInto(input, buffer, 2);
        return buffer.readLittleEndianShort();
    }

    /**
     * @param input   data stream
     * @param buffer  warped buffer
     * @return int value
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final int readInt(ExtractorInput input, ParsableByteArray buffer)
            throws IOException, InterruptedException {
        readFullyInto(input, buffer, 4);
        return buffer.readLittleEndianInt();
    }

    /**
     * @param input   data stream
     * @param buffer  warped buffer
     * @return String value
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final String readTag(ExtractorInput input, ParsableByteArray buffer)
            throws IOException, InterruptedException {
        readFullyInto(input, buffer, 4);
        // Consumes four bytes, unlike readFourCc, which only peeks.
        return bytesToString(buffer.data);
    }

    /**
     * @param input data stream
     * @return Four peeked bytes as String
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final String readFourCc(ExtractorInput input, ParsableByteArray buffer)
            throws IOException, InterruptedException {
        readBytesInto(input, buffer, 4);
        return bytesToString(buffer.data);
    }

    /**
     * Skips a chunk whose type is not a known audio or video chunk.
     *
     * @param chunk chunk tag
     * @return 0 if the chunk was handled, 2 otherwise
     */
    public final int handleChunkType(byte[] chunk, ExtractorInput input, int chunkSize) throws IOException, InterruptedException {
        //find stream id ...
        int streamNumByte = parseTwoDigits(chunk, 2);
        //check stream packet tag
        if ((chunk[0] == 'i' && chunk[1] == 'x' && streamNumByte < streamCount)
                ||// ix## index chunk
                (chunk[0] == 'J' && chunk[1] == 'U' && chunk[2] == 'N' && chunk[3] == 'K')
                ||//Junk
                (chunk[0] == 'i' && chunk[1] == 'd' && chunk[2] == 'x' && chunk[3] == '1')
                || (chunk[0] == 'i' && chunk[1] == 'n' && chunk[2] == 'd' && chunk[3] == 'x')) {
            input.skipFully(chunkSize);
            return RESULT_CONTINUE;
        }
        int intervalSize;
        // For a LIST, only its 4-byte type is skipped, so the chunks nested inside are read one at
        // a time by readChunk.
        if (chunk[0] == 'L' && chunk[1] == 'I' && chunk[2] == 'S' && chunk[3] == 'T') {
            intervalSize = 4;
        } else {
            int streamNum = parseTwoDigits(chunk, 0);
            // Chunk ids of two digits followed by ix are skipped whole.
            if (chunk[2] == 'i' && chunk[3] == 'x' && streamNum < streamCount) {
                input.skipFully(chunkSize);
                return RESULT_CONTINUE;
            }
            // Ids ending in wc skip a fixed 56 bytes, and a nested RIFF header skips 28. The rest
            // of such a chunk is read as further chunks.
            if (chunk[2] == 'w' && chunk[3] == 'c' && streamNum < streamCount) {
                intervalSize = 24 * 2 + 8;
            } else if (chunk[0] == 'R' && chunk[1] == 'I' && chunk[2] == 'F' && chunk[3] == 'F') {
                intervalSize = 12 + 16;
            } else {
                // Any other id returns 2, which is neither CONTINUE nor another result, so
                // readChunk skips the chunk by its size.
                return 2;
            }
        }
        input.skipFully(intervalSize);
        return RESULT_CONTINUE;
    }

    public final int parseTwoDigits(byte[] tag, int beginIndex) {
        // Returns 100 for non-digits, which fails every "< streamCount" test for stream counts up
        // to 100. For example, "01wb" at index 0 gives 1.
        if ((tag[beginIndex] < '0') || (tag[beginIndex] > '9')
                || (tag[beginIndex + 1] < '0') || (tag[beginIndex + 1] > '9')) {
            return 100;
        }
        return (tag[beginIndex] - '0') * 10 + (tag[beginIndex + 1] - '0');
    }

    /**
     * Skips the JUNK, vprp, strd, strn and ISFT chunks after the stream lists.
     *
     * @param input       stream
     * @throws IOException          ex
     * @throws InterruptedException ex
     */
    public final void skipJunkChunks(ExtractorInput input) throws IOException, InterruptedException {
        while (true) {
            // Peeks the id, so a chunk of any other type is left unread for findMovieStart.
            String fourCC = readFourCc(input, streamBuffer);
            if (!fourCC.equalsIgnoreCase("JUNK") && !fourCC.equalsIgnoreCase("vprp")
                    && !fourCC.equalsIgnoreCase("strd") && !fourCC.equalsIgnoreCase("strn")
                    && !fourCC.equalsIgnoreCase("ISFT")) {
                return;
            }
            logDebug("skip-->" + fourCC);
            input.skipFully(4);
            int len = readInt(input, streamBuffer);
            // Odd sizes are rounded up to the RIFF pad byte; 15 skips 16.
            if (len % 2 == 1) {
                len++;
            }
            input.skipFully(len);
        }
    }

    /**
     * A utility method for extracting data from input buffer.
     *
     * @param length of data to read.
     */
    public final ParsableByteArray readPayload(ExtractorInput input, int length)
            throws IOException, InterruptedException {
        if (length > payloadBuffer.capacity()) {
            // Grows to the larger of 1.2 times the current capacity and the length. For example,
            // 65536 and 70000 give 78643.
            int lengthInt = (int) (payloadBuffer.capacity() * 1.2);
            payloadBuffer.reset(new byte[Math.max(lengthInt, length)], 0);
        } else {
            payloadBuffer.setPosition(0);
        }
        // The limit marks the end of this payload, because the backing array may be larger.
        payloadBuffer.setLimit(length);
        input.readFully(payloadBuffer.data, 0, length);
        return payloadBuffer;
    }

    public final String bytesToString(byte[] tagBuffer) {
        if (tagBuffer == null || tagBuffer.length == 0) {
            return "";
        }
        // Decodes the whole backing array, so it yields a four-character tag only for the 4-byte
        // buffers.
        return new String(tagBuffer, Charset.forName("UTF-8"));
    }

    public final String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        }
        StringBuilder localStringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // Pads each byte to two lowercase hex digits; for example, bytes 0x0A and 0xFF give
            // "0aff".
            if ((b & 0xFF) < 16) {
                localStringBuilder.append("0");
            }
            localStringBuilder.append(Integer.toHexString(b & 0xFF));
        }
        return localStringBuilder.toString().toLowerCase();
    }


    public final int findKeyFrameAfter(long positionUs) {
        if (sampleIndex == null || sampleIndex.timesUs == null || sampleIndex.flags == null) {
            return C.INDEX_UNSET;
        }
        // Without staying in bounds, a time after the last sample gives the array length, so the
        // loop below does not run.
        int startIndex = Util.binarySearchCeil(sampleIndex.timesUs, positionUs, true, false);
        for (int i = startIndex; i < sampleIndex.timesUs.length; i++) {
            if ((sampleIndex.flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }

    public final int findKeyFrameBefore(long positionUs) {
        if (sampleIndex == null || sampleIndex.timesUs == null || sampleIndex.flags == null) {
            return C.INDEX_UNSET;
        }
        // A time before the first sample gives -1, so the loop does not run and no key frame is
        // found.
        for (int i = Util.binarySearchFloor(sampleIndex.timesUs, positionUs, true, false); i >= 0; i--) {
            if ((sampleIndex.flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }

    public final void logDebug(String msg) {
        // All debug output goes through this method with the class tag.
        Logger2.debug(TAG, msg);
    }
}
