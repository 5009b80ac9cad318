package svga;

import android.content.Context;

/** Parses SVGA animation files for the views that play them. */
public final class SvgaParser {
    public final Context context;

    public SvgaParser(Context context) {
        this.context = context;
    }
}
