/*
 * Final copy of a video format's colour space, range and transfer values; fromColorInfo maps an
 * ExoPlayer ColorInfo and returns null for null input.
 */
package app.media.track;

import com.google.android.exoplayer2.video.ColorInfo;

public class ColorMetadata {
    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;

    public ColorMetadata(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
    }

    public static ColorMetadata fromColorInfo(ColorInfo colorInfo) {
        return colorInfo == null ? null : new ColorMetadata(colorInfo.colorSpace, colorInfo.colorRange, colorInfo.colorTransfer, colorInfo.hdrStaticInfo);
    }
}
