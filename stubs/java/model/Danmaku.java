// Stand-in for the danmaku engine's comment model (not in the project, no registry serves it):
// one comment with its id, text, time, colour, size and the drawing options the app sets.
package model;

public class Danmaku {
    public final long id;
    public final String text;
    public final long time;
    public final int color;
    public final int textSize;
    public int avatarSize;
    public int avatarWidth;
    public int avatarHeight;
    public boolean own;
    public int backgroundRes;
    public int offsetX;
    public int offsetY;
    public final int[] padding = new int[4];
    public boolean isStatic;
    public boolean border;
    public boolean shadow;
    public int alpha = 255;

    public Danmaku(long id, String text, long time, int color, int textSize) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.color = color;
        this.textSize = textSize;
    }

    public void setBackground(int resId) {
        backgroundRes = resId;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
