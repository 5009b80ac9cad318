/*
 * Combines six Player listener interfaces so one object can fill every listener slot.
 */
package app.webplayer;

import com.raldebex.bpl.Player;

public interface WebPlayerCallback extends Player.PlayerListener, Player.RenderCallback, Player.PrepareListener, Player.SeekListener, Player.InfoListener, Player.DestroyCallback {
}
