/*
 * Glide model loader that turns a MusicCoverModel into the raw bytes of the picture embedded in
 * the media file at the model's path. The factory builds the loader, and buildLoadData pairs a
 * cache key made from the model with a new fetcher. Glide then calls loadData on that fetcher, and
 * cleanup once it is done. Each fetcher owns one MediaMetadataRetriever, which is created on first
 * use and released in cleanup.
 */
package app.loader.file;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MetadataCoverLoader implements ModelLoader<MusicCoverModel, ByteBuffer> {

  /** {@inheritDoc} */
  @Override
  public boolean handles(MusicCoverModel model) {
    Intrinsics.checkNotNullParameter(model, "model");
    // Accepts every model; whether a cover exists is only found out in loadData, which reports a
    // failure when none is embedded.
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public ModelLoader.LoadData<ByteBuffer> buildLoadData(MusicCoverModel model, int width, int height, Options options) {
    Intrinsics.checkNotNullParameter(model, "model");
    Intrinsics.checkNotNullParameter(options, "options");
    // The ObjectKey relies on the model's equals and hashCode, so two models that compare equal
    // share one cache entry.
    return new ModelLoader.LoadData<>(new ObjectKey(model), new MetadataCoverFetcher(model));
  }

  public static final class MetadataCoverFetcher implements DataFetcher<ByteBuffer> {

    /**
     * The retriever is built by MetadataRetrieverInitializer on the first getRetriever call, not
     * when the fetcher is constructed.
     */
    public final kotlin.Lazy retrieverLazy = kotlin.LazyKt.lazy(MetadataRetrieverInitializer.INSTANCE);

    public final MediaMetadataRetriever getRetriever() {
      return (MediaMetadataRetriever) retrieverLazy.getValue();
    }

    public final MusicCoverModel model;

    public MetadataCoverFetcher(MusicCoverModel model) {
      super();
      Intrinsics.checkNotNullParameter(model, "model");
      this.model = model;
    }

    /** {@inheritDoc} */
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }

    /** {@inheritDoc} */
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    /** {@inheritDoc} */
    @Override
    public void cleanup() {
      try {
        // Releases the retriever once Glide is done; if loadData never ran, this call first
        // creates the retriever and then releases it.
        getRetriever().release();
      } catch (Throwable thrown) {
        // The throwable is rethrown with its own type rather than wrapped, so a failure from
        // release reaches the caller as it is.
        throw sneakyThrow(thrown);
      }
    }

    /** {@inheritDoc} */
    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
      Intrinsics.checkNotNullParameter(priority, "priority");
      Intrinsics.checkNotNullParameter(callback, "callback");
      try {
        getRetriever().setDataSource(model.getPath());
        byte[] bytes = getRetriever().getEmbeddedPicture();
        // A file with no embedded picture yields null or an empty array; both are reported as a
        // failure instead of as empty data.
        if (bytes == null || bytes.length == 0) {
          callback.onLoadFailed(new IllegalStateException("no cover"));
        } else {
          // Wraps without copying, so the buffer starts at position 0 with its limit at the
          // picture's length.
          ByteBuffer data = ByteBuffer.wrap(bytes);
          callback.onDataReady(data);
        }
      } catch (Exception e) {
        // Any exception from setDataSource or getEmbeddedPicture, such as an unreadable path,
        // becomes one generic failure; the original exception is not passed on.
        callback.onLoadFailed(new IllegalStateException("load failed"));
      }
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {}

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type parameter is unchecked, so the throwable leaves with its real type
      // even when it is a checked exception.
      throw (T) thrown;
    }

    private static final class MetadataRetrieverInitializer extends Lambda<MediaMetadataRetriever>
        implements kotlin.jvm.functions.Function0<MediaMetadataRetriever> {
      public static final MetadataRetrieverInitializer INSTANCE = new MetadataRetrieverInitializer();

      /** {@inheritDoc} */
      @Override
      public final MediaMetadataRetriever invoke() {
        return new MediaMetadataRetriever();
      }

      private MetadataRetrieverInitializer() {
        super(0);
      }
    }
  }

  public static final class MetadataCoverLoaderFactory
      implements ModelLoaderFactory<MusicCoverModel, ByteBuffer> {

    /** {@inheritDoc} */
    @Override
    public void teardown() {}

    /** {@inheritDoc} */
    @Override
    public ModelLoader<MusicCoverModel, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
      Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
      // Each build returns a fresh loader, and teardown has nothing to free.
      return new MetadataCoverLoader();
    }
  }
}
