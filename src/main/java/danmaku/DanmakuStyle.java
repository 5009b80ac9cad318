package danmaku;

import android.graphics.Color;

import com.raldebex.app.R;

/**
 * How a comment's role looks: role 3 is the user's own comment, role 5 a comment with an avatar
 * bubble; the rest are plain.
 */
public final class DanmakuStyle {
    private DanmakuStyle() {
    }

    public static int colorOf(int role) {
        switch (role) {
            case 3:
                return Color.YELLOW;
            case 5:
                return Color.CYAN;
            default:
                return Color.WHITE;
        }
    }

    /** The avatar's size for an avatar comment, 0 for the others. */
    public static int avatarSizeOf(int role) {
        return role == 5 ? 40 : 0;
    }

    public static int avatarResOf(int role) {
        return R.drawable.player_danmaku_oneself_bg;
    }
}
