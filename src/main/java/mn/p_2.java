package mn;

/**
 * Function2 under its short name: a function of two arguments, handed to Kotlin code as
 * kotlin.jvm.functions.Function2.
 */
public interface p_2<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}
