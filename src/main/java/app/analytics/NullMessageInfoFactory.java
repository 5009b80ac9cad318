package app.analytics;

/**
 * A {@link MessageInfoFactory} that never supports any types.
 */
public final class NullMessageInfoFactory implements MessageInfoFactory {

  /**
   * Always false. messageInfoFor throws if it is called anyway.
   */
  @Override
  public final boolean isSupported(Class<?> clazz) {
    return false;
  }

  @Override
  public final MessageInfo messageInfoFor(Class<?> clazz) {
    throw new IllegalStateException("This should never be called.");
  }
}
