/*
 * Abstract base that adds only a Context constructor on top of BasePlayer.
 */
package media.player;

import android.content.Context;

import com.raldebex.bpl.BasePlayer;

public abstract class MediaPlayerBase extends BasePlayer {

    public MediaPlayerBase(Context context) {
        super(context);
    }
}
