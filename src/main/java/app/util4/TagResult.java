package app.util4;

/**
 * What looking at an encrypted file's tag gives: the strategy (app.media4.TagStrategy) that reads
 * the index of that kind of tag.
 */
public interface TagResult {
}
