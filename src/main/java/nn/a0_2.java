package nn;

/**
 * PropertyReference1Impl under its short name.
 */
public final class a0_2 extends PropertyReference1Impl {

    public a0_2(kotlin.reflect.KClass<?> owner, String name, String signature) {
        super(owner, name, signature);
    }
}
