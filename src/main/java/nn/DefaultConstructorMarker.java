package nn;

/**
 * Marker type of the synthetic constructors that fill in default arguments; never created.
 */
public final class DefaultConstructorMarker {

    private DefaultConstructorMarker() {
    }
}
