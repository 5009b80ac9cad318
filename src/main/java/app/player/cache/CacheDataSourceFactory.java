package app.player.cache;

import android.content.Context;

import androidx.annotation.Nullable;

import com.raldebex.bpl.local.exo.LocalDataSource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class CacheDataSourceFactory implements DataSource.Factory {

  public final Context context;

  public final DataSource.Factory upstreamFactory;

  @Nullable
  public final TransferListener eventListener;

  /**
   * May be null. It is applied only to sources created after it is set.
   */
  public EncryptIndexProvider transferListener;

  /**
   * @param context Any context.
   * @param upstreamFactory A factory used to create the upstream data source.
   */
  public CacheDataSourceFactory(Context context, DataSource.Factory upstreamFactory) {
    this(context, (TransferListener) null, upstreamFactory);
  }

  /**
   * @param context Any context.
   * @param eventListener An optional listener.
   * @param upstreamFactory A factory used to create the upstream data source.
   */
  public CacheDataSourceFactory(Context context, @Nullable TransferListener eventListener,
      DataSource.Factory upstreamFactory) {
    // The application context is kept so a short-lived context is not held by the factory.
    this.context = context.getApplicationContext();
    this.eventListener = eventListener;
    this.upstreamFactory = upstreamFactory;
  }

  @Override
  public LocalDataSource createDataSource() {
    // Each call also creates a fresh upstream source.
    LocalDataSource dataSource = new LocalDataSource(context, upstreamFactory.createDataSource());
    dataSource.setEncryptIndexProvider(transferListener);
    if (eventListener != null) {
      dataSource.addTransferListener(eventListener);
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
