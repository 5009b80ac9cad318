package mn;

/**
 * Function3 under its short name: a function of three arguments, handed to Kotlin code as
 * kotlin.jvm.functions.Function3.
 */
public interface q_2<P1, P2, P3, R> extends kotlin.jvm.functions.Function3<P1, P2, P3, R> {
}
