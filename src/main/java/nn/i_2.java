package nn;

/**
 * DefaultConstructorMarker under its short name: the marker type of the synthetic constructors
 * that fill in default arguments; never created.
 */
public final class i_2 {

    private i_2() {
    }
}
