package app.player.cache;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.raldebex.bpl.local.exo.LocalHttpDataSource;
import com.raldebex.library.encrypt.EncryptIndex;

import p4.r_2;

public final class HttpDataSourceFactory extends HttpDataSource.a_2 {

  public final String userAgent;
  public final int connectTimeoutMs;
  public final int readTimeoutMs;
  public final boolean crossProtocolRedirects;

  public @Nullable final r_2 transferListener;
  /**
   * Only the most recently created source is kept here.
   */
  public LocalHttpDataSource currentDataSource;

  public HttpDataSourceFactory(String userAgent, @Nullable r_2 listener, int connectTimeoutMs, int readTimeoutMs,
      boolean crossProtocolRedirects) {
    this.userAgent = r4.a_2.d(userAgent);
    transferListener = listener;
    this.connectTimeoutMs = connectTimeoutMs;
    this.readTimeoutMs = readTimeoutMs;
    this.crossProtocolRedirects = crossProtocolRedirects;
  }

  @Override
  public LocalHttpDataSource c(HttpDataSource.b defaultRequestProperties) {
    currentDataSource = new LocalHttpDataSource(userAgent, connectTimeoutMs, readTimeoutMs,
        crossProtocolRedirects, defaultRequestProperties);
    if (transferListener != null) {
      // The listener is attached to every new source when one was given.
      currentDataSource.S(transferListener);
    }
    return currentDataSource;
  }

  public EncryptIndex getEncryptIndex(long position, int length, byte[] data) {
    // Delegates to the last created source; this throws NullPointerException if c() has not run
    // yet.
    return currentDataSource.getEncryptIndex(position, length, data);
  }
}
