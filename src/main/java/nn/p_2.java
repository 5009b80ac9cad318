package nn;

/**
 * Intrinsics under its short name: the same static checks, inherited from Intrinsics.
 */
public final class p_2 extends Intrinsics {

    private p_2() {
    }
}
