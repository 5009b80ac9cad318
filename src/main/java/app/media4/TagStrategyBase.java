package app.media4;

/**
 * Helpers shared by the tag strategies that read an encrypted file's index.
 */
public abstract class TagStrategyBase {

    /**
     * A metadata value as a number; text that is not a number gives the default.
     */
    public final int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * The big-endian length field of a tail block.
     */
    public final int bytesToInt(byte[] data) {
        return ByteUtils.readInt(data);
    }
}
