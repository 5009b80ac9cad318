package mn;

/**
 * Function0 under its short name: a function of no arguments, handed to Kotlin code as
 * kotlin.jvm.functions.Function0.
 */
public interface a_2<R> extends kotlin.jvm.functions.Function0<R> {
}
