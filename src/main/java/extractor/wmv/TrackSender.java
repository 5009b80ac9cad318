/*
 * Builds a video Format from a stream's fourCC, size and codec data and declares it on a
 * TrackOutput when constructed. Each finished media object is then written to that output as one
 * sample, with its timestamp capped by the limit given at construction.
 */
package extractor.wmv;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.extractor.TrackOutput;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.util.ParsableByteArray;

public class TrackSender {

    public TrackOutput output;
    public long durationUs;


    public TrackSender(Mp4Probe mp4Probe, TrackOutput trackOutput, Uri uri, long startTimeUs) {
        output = trackOutput;
        // The fourth argument is kept only as an upper bound for sample timestamps.
        this.durationUs = startTimeUs;
        if (mp4Probe != null && mp4Probe.videoInfo != null) {
            String codecId = new String(mp4Probe.videoInfo.fourCc);
            String mimeType = codecId.toLowerCase();
            // The fourCC is lower-cased and a few codes are renamed before video/ is prefixed:
            // AVC1 becomes avc1, then avc, giving video/avc, while an unlisted code such as wmv3
            // gives video/wmv3.
            if (mimeType.equals("mpg1")) {
                mimeType = "mpeg";
            } else if (mimeType.equals("mpg2")) {
                mimeType = "mpeg2";
            } else if (mimeType.equals("h264")
                    || mimeType.equals("avc1")) {
                mimeType = "avc";
            }

            List initData = new ArrayList();
            if (mp4Probe.videoInfo.codecData != null) {
                initData.add(mp4Probe.videoInfo.codecData);
            }

            Format format = new Format.Builder().setSampleMimeType("video/" + mimeType)
                    .setWidth(mp4Probe.videoInfo.width).setHeight(mp4Probe.videoInfo.height)
                    .setInitializationData(initData).build();
            output.format(format);
        }
    }


    public void writeSample(ParsableByteArray sample, long timeUs, int isKeyVideo) {
        if (output != null) {
            output.sampleData(sample, sample.limit());
            long sampleTimeUs;
            // Later times are clamped, so with a cap of 10,000,000 a time of 10,500,000 is written
            // as 10,000,000.
            if (timeUs > durationUs) {
                sampleTimeUs = durationUs;
            } else {
                sampleTimeUs = timeUs;
            }

            // Flag 1 is the keyframe flag; the sample spans the whole buffer, which the caller
            // rewinds to position 0 first.
            output.sampleMetadata(sampleTimeUs, isKeyVideo == 1 ? 1 : 0,
                    sample.limit(), 0, null);
        }

    }

}
