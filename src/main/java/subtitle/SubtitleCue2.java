package subtitle;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * One cue that the player's own text renderer hands out (an embedded or side-loaded text track),
 * with the placement the renderer gives it.
 */
public class SubtitleCue2 {
    public final CharSequence cueText;
    public final Layout.Alignment textAlignment;
    public final Layout.Alignment multiRowAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final int textSizeType;
    public final float textSize;
    public final float size;
    public final float bitmapHeight;
    public final boolean windowColorSet;

    public SubtitleCue2(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment,
                        Bitmap bitmap, float line, int lineType, int lineAnchor, float position,
                        int positionAnchor, int textSizeType, float textSize, float size,
                        float bitmapHeight, boolean windowColorSet) {
        this.cueText = text;
        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
    }

    /** The cue's text without styling; null for a bitmap cue. */
    public String getText() {
        return cueText == null ? null : cueText.toString();
    }
}
