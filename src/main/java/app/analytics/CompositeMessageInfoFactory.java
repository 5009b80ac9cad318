/*
 * Chains message info factories: a type is supported when either of the first two factories
 * supports it, and messageInfoFor hands the type to the first of those two that does, so the
 * earlier factory wins.
 */
package app.analytics;

/** A {@link MessageInfoFactory} that asks the first two of its factories, in order, for a message info. */
public final class CompositeMessageInfoFactory implements MessageInfoFactory {

  public final MessageInfoFactory[] factories;

  public CompositeMessageInfoFactory(MessageInfoFactory... factories) {
    this.factories = factories;
  }

  @Override
  public final boolean isSupported(Class<?> clazz) {
    MessageInfoFactory[] factories = this.factories;
    // Needs at least two factories in the array; only indexes 0 and 1 are asked.
    for (int i = 0; i < 2; i++) {
      if (factories[i].isSupported(clazz)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public final MessageInfo messageInfoFor(Class<?> clazz) {
    MessageInfoFactory[] factories = this.factories;
    for (int i = 0; i < 2; i++) {
      MessageInfoFactory factory = factories[i];
      if (factory.isSupported(clazz)) {
        return factory.messageInfoFor(clazz);
      }
    }
    // Reached only when neither factory supports the type, so callers can check isSupported first
    // to avoid it.
    throw new UnsupportedOperationException(
        "No factory is available for message type: " + clazz.getName());
  }
}
