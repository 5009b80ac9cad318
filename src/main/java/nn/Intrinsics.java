package nn;

/**
 * The Kotlin null and equality checks under the names the code calls: each hands on to
 * kotlin.jvm.internal.Intrinsics. The one-letter names are the short forms the code also uses.
 */
public class Intrinsics {

    protected Intrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** areEqual */
    public static boolean c(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkExpressionValueIsNotNull */
    public static void d(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    /** checkNotNull */
    public static void e(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    /** checkNotNullExpressionValue */
    public static void f(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throwParameterIsNullNPE(paramName);
        }
    }

    /** checkNotNullParameter */
    public static void g(Object value, String paramName) {
        if (value == null) {
            throwParameterIsNullNPE(paramName);
        }
    }

    /** checkParameterIsNotNull */
    public static void h(Object value, String paramName) {
        if (value == null) {
            throwParameterIsNullNPE(paramName);
        }
    }

    /**
     * As Kotlin words it, naming the method that was handed null: the first caller outside this
     * class. The frames of this class are left out of the stack trace.
     */
    private static void throwParameterIsNullNPE(String paramName) {
        StackTraceElement caller = null;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(Thread.class.getName()) && !className.equals(Intrinsics.class.getName())) {
                caller = element;
                break;
            }
        }
        String method = caller == null ? "" : caller.getClassName() + "." + caller.getMethodName();
        NullPointerException exception = new NullPointerException(
                "Parameter specified as non-null is null: method " + method + ", parameter " + paramName);
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int first = 0;
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getClassName().equals(Intrinsics.class.getName())) {
                first = i + 1;
            }
        }
        exception.setStackTrace(java.util.Arrays.copyOfRange(stackTrace, first, stackTrace.length));
        throw exception;
    }

    /** compare */
    public static int i(int first, int second) {
        return kotlin.jvm.internal.Intrinsics.compare(first, second);
    }

    public static void throwNpe() {
        kotlin.jvm.internal.Intrinsics.throwNpe();
    }

    /** throwNpe */
    public static void p() {
        kotlin.jvm.internal.Intrinsics.throwNpe();
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /** throwUninitializedPropertyAccessException */
    public static void v(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static String stringPlus(String first, Object second) {
        return kotlin.jvm.internal.Intrinsics.stringPlus(first, second);
    }
}
