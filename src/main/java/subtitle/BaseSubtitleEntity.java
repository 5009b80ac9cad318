package subtitle;

/**
 * A loaded subtitle as the player hands it on (MediaPlayerCore.closedCaption, SubtitleInfo.caption).
 */
public abstract class BaseSubtitleEntity {
}
