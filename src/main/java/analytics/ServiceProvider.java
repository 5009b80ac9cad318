/*
 * Looks up a service implementation in ServiceRegistry by its class, and throws
 * IllegalStateException naming the interface when no implementation is found.
 */
package analytics;

import services.ServiceRegistry;

public class ServiceProvider {
   public static <T> void requireImpl(T impl, Class interfaceClass) {
      if (impl == null) {
        throw new IllegalStateException(new StringBuilder()
            .append("Need impl ")
            .append(interfaceClass.getSimpleName())
            .append(" interface")
            .toString());
      }
   }

   public static <T> T provide(Class<T> type) {
      // The registry result is cast unchecked to T.
      T service = (T) ServiceRegistry.findImpl(type);
      requireImpl(service, type);
      return service;
   }
}
