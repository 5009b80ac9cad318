/*
 * Produces cache-writing sinks that share one Cache, a per-file size limit and a buffer size; each
 * createDataSink call returns a new CacheDataSinkX with these values.
 */
package app.player.cache;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.raldebex.bpl.local.exo.CacheDataSinkX;

public final class CacheDataSinkFactory implements com.google.android.exoplayer2.upstream.DataSink.Factory {

  public final Cache cache;
  public final long fileSizeLimit;
  public final int bufferSize;

  @SuppressWarnings("SameParameterValue")
  public CacheDataSinkFactory(Cache cache, long fileSizeLimit) {
    // Default buffer is 20 * 1024 = 20480 bytes.
    this(cache, fileSizeLimit, 20 * 1024);
  }

  @SuppressWarnings("SameParameterValue")
  public CacheDataSinkFactory(Cache cache, long fileSizeLimit, int bufferSize) {
    this.cache = cache;
    this.fileSizeLimit = fileSizeLimit;
    this.bufferSize = bufferSize;
  }

  @Override
  public com.google.android.exoplayer2.upstream.DataSink createDataSink() {
    return new CacheDataSinkX(cache, fileSizeLimit, bufferSize);
  }
}
