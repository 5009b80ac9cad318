package extractor.wmv;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Collections;

/** Hands the audio stream of an ASF file to its track: the format once, then every media object. */
public class AudioSender {

    public TrackOutput output;
    public long durationUs;

    public AudioSender(Mp4Probe mp4Probe, TrackOutput trackOutput, Uri uri, long startTimeUs) {
        output = trackOutput;
        this.durationUs = startTimeUs;
        if (mp4Probe != null && mp4Probe.audioInfo != null) {
            Mp4Probe.AudioInfo info = mp4Probe.audioInfo;
            Format.Builder format = new Format.Builder()
                    .setSampleMimeType(mimeTypeOf(info.formatTag))
                    .setChannelCount(info.channels)
                    .setSampleRate(info.sampleRate)
                    .setAverageBitrate(info.avgBytesPerSec * 8);
            if (info.formatTag == 1) {
                format.setPcmEncoding(info.bitsPerSample == 8 ? C.ENCODING_PCM_8BIT : C.ENCODING_PCM_16BIT);
            }
            if (info.codecData != null) {
                format.setInitializationData(Collections.singletonList(info.codecData));
            }
            output.format(format.build());
        }
    }

    /** The WAVEFORMATEX format tags ASF files carry. */
    static String mimeTypeOf(int formatTag) {
        switch (formatTag) {
            case 0x0001:
                return MimeTypes.AUDIO_RAW;
            case 0x0055:
                return MimeTypes.AUDIO_MPEG;
            case 0x00FF:
            case 0x1610:
                return MimeTypes.AUDIO_AAC;
            case 0x2000:
                return MimeTypes.AUDIO_AC3;
            default:
                return "audio/x-ms-wma";
        }
    }

    public void writeSample(ParsableByteArray sample, int mediaObjectNumber, long timeUs) {
        if (output != null) {
            int size = sample.limit();
            output.sampleData(sample, size);
            long sampleTimeUs = Math.min(timeUs, durationUs);
            output.sampleMetadata(sampleTimeUs, C.BUFFER_FLAG_KEY_FRAME, size, 0, null);
        }
    }
}
