package app.prefs;

/**
 * Reads the identity this install is activated under: the device's Android id, which invite
 * links and the redeem backend carry.
 */
public interface ActivationReader {
    String getAndroidId();
}
