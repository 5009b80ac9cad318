/*
 * Reflective view of something callable: invoke it with positional arguments or with a parameter
 * map, and inspect its parameters, return type, type parameters, visibility and modifiers.
 */
package jaldemex;

import java.util.List;
import java.util.Map;

public interface KCallable<R> extends KElement {
    R call(Object... args);

    R callBy(Map<Object, ? extends Object> args);

    List<Object> getParameters();

    KType getReturnType();

    List<Object> getTypeParameters();

    KVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
