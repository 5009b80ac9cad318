/*
 * Maps a playback error message to a numeric code by testing its prefix against known exception
 * names, mostly from the player, decoders, MediaCodec, the audio sink and HTTP sources. Checks run
 * in order and the first match wins. Anything unmatched yields 99999.
 */
package app.util;

public class ErrorCodes {

    /**
     * Expects a non-null message, since startsWith is called on it directly. Only the prefix is
     * matched, so a detail message or stack text after a matched class name is ignored.
     */
    public static int errorCodeOf(String msg) {
        if (msg.startsWith("com.google.android.exoplayer2.ParserException")) {
            return 10100;
        } else if (msg.startsWith("java.io.EOFException")) {
            return 10200;
        } else if (msg.startsWith("java.io.IOException")) {
            return 10300;
        } else if (msg.startsWith("com.google.android.exoplayer2.upstream.Loader$UnexpectedLoaderException")) {
            return 10400;
        } else if (msg.startsWith("com.raldebex.bpl.local.exo.FileDataSourceX$FileDataSourceException") ||
                msg.startsWith("com.raldebex.library.player.local.exo.FileDataSourceX$FileDataSourceException")
        ) {
            return 10500;
        } else if (msg.startsWith("com.google.android.exoplayer2.source.UnrecognizedInputFormatException")) {
            return 10600;
        } else if (msg.startsWith("com.google.android.exoplayer2.mediacodec.MediaCodecRenderer$DecoderInitializationException")) {
            return 10800;
        } else if (msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_setSurface")) {
            return 10810;
        } else if (msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_flush") ||
                msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.flush")
        ) {
            return 10820;
        } else if (msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_dequeueOutputBuffer") ||
                msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.dequeueOutputBuffer")
        ) {
            return 10830;
        } else if (msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.native_dequeueInputBuffer") ||
                msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.dequeueInputBuffer")
        ) {
            return 10840;
        } else if (msg.startsWith("android.media.MediaCodec$CodecException")) {
            return 10850;
        } else if (msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.releaseOutputBuffer")) {
            return 10860;
        } else if (msg.startsWith("java.lang.IllegalStateExceptionat android.media.MediaCodec.getBuffer")) {
            return 10870;
        } else if (msg.startsWith("com.google.android.exoplayer2.audio.AudioSink$InitializationException")) {
            return 10910;
        } else if (msg.startsWith("com.google.android.exoplayer2.audio.AudioSink$WriteException")) {
            return 10920;
        } else if (msg.startsWith("com.google.android.exoplayer2.audio.AudioSink$ConfigurationException")) {
            return 10930;
        } else if (msg.startsWith("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")) {
            return 20100;
        } else if (msg.startsWith("com.google.android.exoplayer2.mediacodec.MediaCodecUtil$DecoderQueryException")) {
            return 11200;
        } else if (msg.startsWith("UnsupportedAudioFormat")) {
            return 11300;
        } else if (msg.startsWith("java.io.FileNotFoundException")) {
            return 11400;
        } else if (msg.startsWith("java.lang.NullPointerException")) {
            return 11500;
        } else if (msg.startsWith("java.lang.IndexOutOfBoundsException")) {
            return 11600;
        } else if (msg.startsWith("com.google.android.exoplayer2.upstream.Loader$OutOfMemeryException")) {
            return 11700;
        } else if (msg.startsWith("com.google.android.exoplayer2.ext.vp9.VpxDecoderException")) {
            return 30100;
        } else if (msg.startsWith("java.lang.IllegalStateException: no render enabled")) {
            return 30200;
        } else if (msg.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException: Unable to connect to")) {
            return 40100;
        } else if (msg.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException: java.net.SocketTimeoutException")) {
            return 40200;
        } else if (msg.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException: java.net.ProtocolException")) {
            return 40300;
        } else if (msg.startsWith("com.google.android.exoplayer2.upstream.HttpDataSource$InvalidResponseCodeException: Response code")) {
            return 40400;
        } else if (msg.startsWith("com.google.android.exoplayer2.mediacodec.MediaCodecRenderer$HarddecodingModelException")) {
            return 50100;
        }
        // Returned for any message that matches none of the prefixes, including an empty one.
        return 99999;
    }
}
