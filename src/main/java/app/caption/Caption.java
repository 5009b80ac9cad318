package app.caption;

/**
 * An external subtitle handed to the player with its settings (PlayerConfig.subtitles).
 */
public class Caption {
}
