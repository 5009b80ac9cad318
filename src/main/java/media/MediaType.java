/*
 * Two media kinds, VIDEO and AUDIO, carrying the int values 0 and 1.
 */
package media;

public enum MediaType {
    VIDEO(0),
    AUDIO(1);

    public final int value;

    public final int getValue() {
        return this.value;
    }

    private MediaType(int value) {
        this.value = value;
    }
}
