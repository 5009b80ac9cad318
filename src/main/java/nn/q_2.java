package nn;

/**
 * Lambda under its short name: base class of function objects, holding the arity.
 */
public abstract class q_2<R> extends kotlin.jvm.internal.Lambda<R> {

    public q_2(int arity) {
        super(arity);
    }
}
