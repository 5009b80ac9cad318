package cynenex;

import java.util.concurrent.ThreadFactory;

/**
 * A factory for background threads in the cynenex library.
 */
public final class BackgroundThreadFactory implements ThreadFactory {

  @Override
  public Thread newThread(Runnable r) {
    // Every thread gets this one name, so they are easy to spot in thread dumps.
    return new Thread(r, "CyneNexBackgroundThread");
  }

  public BackgroundThreadFactory() {
  }
}
