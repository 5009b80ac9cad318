// Stand-in for the danmaku engine's factory (not in the project, no registry serves it): builds
// the text, avatar and own-comment models.
package model;

public final class DanmakuFactory {
    private DanmakuFactory() {
    }

    public static Danmaku createText(long id, String text, long time, int color, int textSize) {
        return new Danmaku(id, text, time, color, textSize);
    }

    public static Danmaku createAvatar(long id, int avatarSize, int width, int height, String text, long time,
                                       int color, int textSize) {
        Danmaku danmaku = new Danmaku(id, text, time, color, textSize);
        danmaku.avatarSize = avatarSize;
        danmaku.avatarWidth = width;
        danmaku.avatarHeight = height;
        return danmaku;
    }

    /** The user's own comment, shown from now (its id is the send time). */
    public static Danmaku createOwn(long id, String text, int color, int textSize) {
        Danmaku danmaku = new Danmaku(id, text, -1, color, textSize);
        danmaku.own = true;
        return danmaku;
    }
}
