package nn;

/**
 * Reflection under its short name; g is property1.
 */
public final class h0_2 extends Reflection {

    private h0_2() {
    }

    /** property1(property) */
    public static kotlin.reflect.KProperty1<?, ?> g(kotlin.jvm.internal.PropertyReference1 property) {
        return kotlin.jvm.internal.Reflection.property1(property);
    }
}
