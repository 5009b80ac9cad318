package mn;

/**
 * Function1 under its short name: a function of one argument, handed to Kotlin code as
 * kotlin.jvm.functions.Function1.
 */
public interface l_2<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
