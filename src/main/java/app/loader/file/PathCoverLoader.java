/*
 * Glide model loader that reads the picture embedded in an audio file named by a plain path string
 * and returns its bytes. buildLoadData offers a fetcher only when the path's extension is one of
 * MediaFormats' audio extensions. For any other path it returns null, which Glide takes to mean
 * this loader cannot load that model. The fetcher opens the file with a lazily built
 * MediaMetadataRetriever in loadData and releases it in cleanup.
 */
package app.loader.file;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.util2.IoUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

import media.MediaFormats;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PathCoverLoader implements ModelLoader<String, ByteBuffer> {

  /** {@inheritDoc} */
  @Override
  public boolean handles(String path) {
    Intrinsics.checkNotNullParameter(path, "path");
    // Claims every string, so the audio-extension check in buildLoadData is the real filter.
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public ModelLoader.LoadData<ByteBuffer> buildLoadData(String path, int width, int height, Options options) {
    Intrinsics.checkNotNullParameter(path, "path");
    Intrinsics.checkNotNullParameter(options, "options");
    PathCoverFetcher fetcher = null;
    // When the extension is empty, the audio list is never consulted and no fetcher is made.
    String ext = IoUtils.getExtension(path);
    // Only audio files carry an embedded cover.
    if (!TextUtils.isEmpty(ext)
        && kotlin.collections.ArraysKt.contains(MediaFormats.INSTANCE.getAudioExtensions(), ext)) {
      fetcher = new PathCoverFetcher(path);
    }
    // Null LoadData lets Glide move on to other loaders; otherwise the cache key is the path
    // string itself, so equal paths share a cache entry.
    return fetcher == null ? null : new ModelLoader.LoadData<>(new ObjectKey(path), fetcher);
  }

  public static final class PathCoverFetcher implements DataFetcher<ByteBuffer> {

    /**
     * Built by PathRetrieverInitializer on the first getRetriever call.
     */
    public final kotlin.Lazy retrieverLazy = kotlin.LazyKt.lazy(PathRetrieverInitializer.INSTANCE);

    public final MediaMetadataRetriever getRetriever() {
      return (MediaMetadataRetriever) retrieverLazy.getValue();
    }

    public final String path;

    public PathCoverFetcher(String path) {
      super();
      Intrinsics.checkNotNullParameter(path, "path");
      this.path = path;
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
        // If loadData never ran, the retriever is created here only to be released.
        getRetriever().release();
      } catch (Throwable thrown) {
        // Rethrows the release failure with its own type instead of wrapping it.
        throw sneakyThrow(thrown);
      }
    }

    /** {@inheritDoc} */
    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
      Intrinsics.checkNotNullParameter(priority, "priority");
      Intrinsics.checkNotNullParameter(callback, "callback");
      try {
        getRetriever().setDataSource(path);
        byte[] bytes = getRetriever().getEmbeddedPicture();
        // A missing or empty embedded picture is a failure rather than empty data.
        if (bytes == null || bytes.length == 0) {
          callback.onLoadFailed(new IllegalStateException("no cover"));
        } else {
          // Wraps the array without copying; the buffer covers the whole picture from position 0.
          ByteBuffer data = ByteBuffer.wrap(bytes);
          callback.onDataReady(data);
        }
      } catch (Exception e) {
        // Any exception while opening or reading the file becomes one generic failure, and the
        // cause is dropped.
        callback.onLoadFailed(new IllegalStateException("load failed"));
      }
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {}

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked throwable escape without a throws clause.
      throw (T) thrown;
    }

    private static final class PathRetrieverInitializer extends Lambda<MediaMetadataRetriever>
        implements kotlin.jvm.functions.Function0<MediaMetadataRetriever> {
      public static final PathRetrieverInitializer INSTANCE = new PathRetrieverInitializer();

      /** {@inheritDoc} */
      @Override
      public final MediaMetadataRetriever invoke() {
        return new MediaMetadataRetriever();
      }

      private PathRetrieverInitializer() {
        super(0);
      }
    }
  }

  public static final class PathCoverLoaderFactory implements ModelLoaderFactory<String, ByteBuffer> {

    /** {@inheritDoc} */
    @Override
    public void teardown() {}

    /** {@inheritDoc} */
    @Override
    public ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
      Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
      // Stateless factory: each build returns a new loader, and teardown has nothing to free.
      return new PathCoverLoader();
    }
  }
}
