package ok;

/**
 * What tells SkinUpdateListeners that the skin changed (the skin manager).
 */
public interface SkinUpdateSource {
}
