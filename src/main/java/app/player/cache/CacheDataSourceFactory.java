package app.player.cache;

import android.content.Context;

import androidx.annotation.Nullable;

import com.raldebex.bpl.local.exo.LocalDataSource;

import p4.r_2;

public final class CacheDataSourceFactory implements com.google.android.exoplayer2.upstream.d_2.a_2 {

  public final Context context;

  public final com.google.android.exoplayer2.upstream.d_2.a_2 upstreamFactory;

  @Nullable
  public final r_2 eventListener;

  /**
   * May be null. It is applied only to sources created after it is set.
   */
  public EncryptIndexProvider transferListener;

  /**
   * @param context Any context.
   * @param upstreamFactory A factory used to create the upstream data source.
   */
  public CacheDataSourceFactory(Context context, com.google.android.exoplayer2.upstream.d_2.a_2 upstreamFactory) {
    this(context, (r_2) null, upstreamFactory);
  }

  /**
   * @param context Any context.
   * @param eventListener An optional listener.
   * @param upstreamFactory A factory used to create the upstream data source.
   */
  public CacheDataSourceFactory(Context context, @Nullable r_2 eventListener,
      com.google.android.exoplayer2.upstream.d_2.a_2 upstreamFactory) {
    // The application context is kept so a short-lived context is not held by the factory.
    this.context = context.getApplicationContext();
    this.eventListener = eventListener;
    this.upstreamFactory = upstreamFactory;
  }

  @Override
  public LocalDataSource a() {
    // Each call also creates a fresh upstream source.
    LocalDataSource dataSource = new LocalDataSource(context, upstreamFactory.a());
    dataSource.setEncryptIndexProvider(transferListener);
    if (eventListener != null) {
      dataSource.S(eventListener);
    }
    return dataSource;
  }

  /**
   * Returns this so calls can be chained.
   */
  public CacheDataSourceFactory setTransferListener(EncryptIndexProvider transferListener) {
    this.transferListener = transferListener;
    return this;
  }

}
