package nn;

/**
 * A reference to a property read from a receiver, named by its owner, name and getter
 * signature; hands on to kotlin.jvm.internal.PropertyReference1Impl.
 */
public class PropertyReference1Impl extends kotlin.jvm.internal.PropertyReference1Impl {

    public PropertyReference1Impl(kotlin.reflect.KClass<?> owner, String name, String signature) {
        super(owner, name, signature);
    }
}
