package nn;

/**
 * A reference to a property that can be written, bound to its receiver; hands on to
 * kotlin.jvm.internal.MutablePropertyReference0Impl. Subclasses read and write the property in
 * get and set.
 */
public abstract class MutablePropertyReference0Impl extends kotlin.jvm.internal.MutablePropertyReference0Impl {

    public MutablePropertyReference0Impl(Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
