package nn;

/**
 * Base class of the code's function objects; hands on to kotlin.jvm.internal.Lambda, which
 * holds the arity.
 */
public abstract class Lambda<R> extends kotlin.jvm.internal.Lambda<R> {

    public Lambda(int arity) {
        super(arity);
    }
}
