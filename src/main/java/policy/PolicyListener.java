package policy;

/**
 * A party that registers with the platform (Platform.registerListener) to hear of connection
 * policy changes.
 */
public interface PolicyListener {
}
