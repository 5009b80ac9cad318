package u3;

/**
 * The player's decoder extension handle: what ExoMediaPlayer hands
 * out through getExtension and FrameExtractor takes beside its file.
 */
public interface PlayerExtension {
}
