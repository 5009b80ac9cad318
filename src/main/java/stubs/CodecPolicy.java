package stubs;

/**
 * Whether Dolby audio (E-AC3, TrueHD) may be converted: set once the device is known to decode
 * E-AC3 (HomeActivity), read by the audio converter.
 */
public final class CodecPolicy {
    public static volatile boolean dolbyCodecsAllowed;

    private CodecPolicy() {
    }
}
