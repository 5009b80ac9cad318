/*
 * Callable that is also a Function, adding queries for modifiers such as external, infix, inline
 * and operator.
 */
package jaldemex;

import kotlin.Function;

public interface KFunction<R> extends KCallable<R>, Function<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
