package app.player.cache;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The default implementation of {@link LoadErrorHandlingPolicy}.
 */
public class DefaultRetryPolicy implements LoadErrorHandlingPolicy {

  public final int minimumLoadableRetryCount;

  /**
   * Constructor using the default minimum loadable retry count.
   */
  public DefaultRetryPolicy() {
    // -1 selects the per-type default in b().
    this(-1);
  }

  /**
   * @param minimumLoadableRetryCount The minimum number of times that a loadable is retried.
   *                                  If -1 is passed, a default based on the data type
   *                                  is used.
   */
  public DefaultRetryPolicy(int minimumLoadableRetryCount) {
    this.minimumLoadableRetryCount = minimumLoadableRetryCount;
  }

  @Override
  public int getMinimumLoadableRetryCount(int dataType) {
    return b(dataType);
  }

  @Override
  public long getRetryDelayMsFor(LoadErrorInfo info) {
    return c(info.mediaLoadData.dataType, info.loadEventInfo.loadDurationMs, info.exception, info.errorCount);
  }

  /**
   * A track that answered 404, 410 or 416 is excluded for the returned time when another can take
   * its place.
   */
  @Override
  public FallbackSelection getFallbackSelectionFor(FallbackOptions options, LoadErrorInfo info) {
    long durationMs = a(info.mediaLoadData.dataType, info.loadEventInfo.loadDurationMs, info.exception, info.errorCount);
    return durationMs != -9223372036854775807L && options.isFallbackAvailable(FALLBACK_TYPE_TRACK)
            ? new FallbackSelection(FALLBACK_TYPE_TRACK, durationMs) : null;
  }

  public int b(int dataType) {
    // Data type 7 gets 6 retries and every other type 5. An explicit count applies to all types.
    return minimumLoadableRetryCount == -1
            ? (dataType == 7 ? 6 : 5)
            : minimumLoadableRetryCount;
  }

  /**
   * Other errors wait 1 s more per earlier error, capped at 5 s: error 1 gives 0 ms, error 3 gives
   * 2000 ms, error 7 and later give 5000 ms.
   */
  public long c(int dataType, long loadDurationMs, IOException exception,
                            int errorCount) {
    // -9223372036854775807L is the unset time value
    return exception instanceof ParserException
            || exception instanceof FileNotFoundException
            || exception instanceof Loader.UnexpectedLoaderException
            ? -9223372036854775807L
            : Math.min((errorCount - 1) * 1000, 5000);
  }

  public long a(int dataType, long loadDurationMs,
                                     IOException exception, int errorCount) {
    // HTTP 404, 410 and 416 yield 60000 ms. Every other exception yields the unset value,
    // Long.MIN_VALUE + 1.
    return exception instanceof HttpDataSource.InvalidResponseCodeException
            && (((HttpDataSource.InvalidResponseCodeException) exception).responseCode == 404
            || ((HttpDataSource.InvalidResponseCodeException) exception).responseCode == 410
            || ((HttpDataSource.InvalidResponseCodeException) exception).responseCode == 416)
            ? 60000L
            : -9223372036854775807L;
  }

}
