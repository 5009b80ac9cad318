package common;

import java.lang.reflect.Method;

/**
 * Calls a one-argument method by reflection, also a hidden one (AssetPathInstaller:
 * AssetManager#addAssetPath).
 */
public final class ThreadContextState {

    private ThreadContextState() {
    }

    public static <R, A> R invoke(Object target, String name, Class<R> returnType, Class<A> argType, A arg) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, argType);
                method.setAccessible(true);
                return returnType.cast(method.invoke(target, arg));
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new IllegalStateException("Failed to invoke " + name, e);
            }
        }
        throw new IllegalStateException("No method " + name + "(" + argType.getName() + ") in " + target.getClass().getName());
    }
}
