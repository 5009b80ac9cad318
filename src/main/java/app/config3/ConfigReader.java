/*
 * Reads one config value as a string, a primitive, or an object of a given type.
 */
package app.config3;

import java.lang.reflect.Type;

public interface ConfigReader {  // 配置读取接口

        String getString();

        int getInt();

        long getLong();

        double getDouble();

        boolean getBoolean();

        <T> T getObject(Type type);

        <T> T getTyped(Class<T> clazz);
    }
