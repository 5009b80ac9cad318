package nn;

/**
 * Kotlin class and property objects, handed on to kotlin.jvm.internal.Reflection; b is the short
 * name of getOrCreateKotlinClass.
 */
public class Reflection {

    protected Reflection() {
    }

    /** getOrCreateKotlinClass(javaClass) */
    public static kotlin.reflect.KClass<?> b(Class<?> javaClass) {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass);
    }

    public static kotlin.reflect.KProperty1<?, ?> property1(kotlin.jvm.internal.PropertyReference1 property) {
        return kotlin.jvm.internal.Reflection.property1(property);
    }
}
