package u3;

/**
 * The player's decoder extension handle (an obfuscated ExoPlayer name): what ExoMediaPlayer hands
 * out through getExtension and FrameExtractor takes beside its file.
 */
public interface a_2 {
}
