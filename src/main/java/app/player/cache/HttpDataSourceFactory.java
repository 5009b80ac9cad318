/*
 * Creates HTTP data sources with a fixed user agent, timeouts and redirect setting, attaching the
 * optional transfer listener to each. It remembers the most recently created source, and
 * getEncryptIndex delegates to it.
 */
package app.player.cache;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.raldebex.bpl.local.exo.LocalHttpDataSource;
import com.raldebex.library.encrypt.EncryptIndex;

import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

public final class HttpDataSourceFactory extends HttpDataSource.BaseFactory {

  public final String userAgent;
  public final int connectTimeoutMs;
  public final int readTimeoutMs;
  public final boolean crossProtocolRedirects;

  public @Nullable final TransferListener transferListener;
  /**
   * Replaced on every createDataSourceInternal call, so only the latest source is reachable.
   */
  public LocalHttpDataSource currentDataSource;

  public HttpDataSourceFactory(String userAgent, @Nullable TransferListener listener, int connectTimeoutMs, int readTimeoutMs,
      boolean crossProtocolRedirects) {
    // A null or empty user agent fails here.
    this.userAgent = Assertions.checkNotEmpty(userAgent);
    transferListener = listener;
    this.connectTimeoutMs = connectTimeoutMs;
    this.readTimeoutMs = readTimeoutMs;
    this.crossProtocolRedirects = crossProtocolRedirects;
  }

  @Override
  public LocalHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
    currentDataSource = new LocalHttpDataSource(userAgent, connectTimeoutMs, readTimeoutMs,
        crossProtocolRedirects, defaultRequestProperties);
    if (transferListener != null) {
      currentDataSource.addTransferListener(transferListener);
    }
    return currentDataSource;
  }

  /**
   * Throws NullPointerException if no source has been created yet.
   */
  public EncryptIndex getEncryptIndex(long position, int length, byte[] data) {
    return currentDataSource.getEncryptIndex(position, length, data);
  }
}
