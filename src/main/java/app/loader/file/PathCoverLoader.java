package app.loader.file;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.util2.FileUtil;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import h1.n_2;
import h1.o_2;
import h1.r_2;

import java.nio.ByteBuffer;

import media.MediaFormats;

import nn.p_2;
import nn.q_2;

public final class PathCoverLoader implements n_2<String, ByteBuffer> {

  /** {@inheritDoc} */
  @Override
  public boolean a(String path) {
    p_2.h(path, "path");
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public n_2.a_2<ByteBuffer> b(String path, int width, int height, a1.e_2 options) {
    p_2.h(path, "path");
    p_2.h(options, "options");
    PathCoverFetcher fetcher = null;
    String ext = FileUtil.getExtension(path);
    // Only audio files carry an embedded cover.
    if (!TextUtils.isEmpty(ext)
        && cn.p_2.B(MediaFormats.INSTANCE.getAudioExtensions(), ext)) {
      fetcher = new PathCoverFetcher(path);
    }
    return fetcher == null ? null : new n_2.a_2<>(new w1.d_2(path), fetcher);
  }

  public static final class PathCoverFetcher implements b1.d_2<ByteBuffer> {

    public final bn.f_2 retrieverLazy = bn.h_2.b(PathRetrieverInitializer.INSTANCE);

    public final MediaMetadataRetriever getRetriever() {
      return (MediaMetadataRetriever) retrieverLazy.getValue();
    }

    public final String path;

    public PathCoverFetcher(String path) {
      super();
      p_2.h(path, "path");
      this.path = path;
    }

    /** {@inheritDoc} */
    @Override
    public DataSource e() {
      return DataSource.LOCAL;
    }

    /** {@inheritDoc} */
    @Override
    public Class<ByteBuffer> a() {
      return ByteBuffer.class;
    }

    /** {@inheritDoc} */
    @Override
    public void b() {
      try {
        getRetriever().release();
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    }

    /** {@inheritDoc} */
    @Override
    public void c(Priority priority, b1.d_2.a_2<? super ByteBuffer> callback) {
      p_2.h(priority, "priority");
      p_2.h(callback, "callback");
      try {
        getRetriever().setDataSource(path);
        byte[] bytes = getRetriever().getEmbeddedPicture();
        if (bytes == null || bytes.length == 0) {
          callback.d(new IllegalStateException("no cover"));
        } else {
          ByteBuffer data = ByteBuffer.wrap(bytes);
          callback.f(data);
        }
      } catch (Exception e) {
        callback.d(new IllegalStateException("load failed"));
      }
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {}

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    private static final class PathRetrieverInitializer extends q_2<MediaMetadataRetriever>
        implements mn.a_2<MediaMetadataRetriever> {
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

  public static final class PathCoverLoaderFactory implements o_2<String, ByteBuffer> {

    /** {@inheritDoc} */
    @Override
    public void a() {}

    /** {@inheritDoc} */
    @Override
    public n_2<String, ByteBuffer> c(r_2 multiFactory) {
      p_2.h(multiFactory, "multiFactory");
      return new PathCoverLoader();
    }
  }
}
