package app.loader.file;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import h1.n_2;
import h1.o_2;
import h1.r_2;

import java.nio.ByteBuffer;

import nn.p_2;
import nn.q_2;

public final class MetadataCoverLoader implements n_2<MusicCoverModel, ByteBuffer> {

  /** {@inheritDoc} */
  @Override
  public boolean a(MusicCoverModel model) {
    p_2.h(model, "model");
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public n_2.a_2<ByteBuffer> b(MusicCoverModel model, int width, int height, a1.e_2 options) {
    p_2.h(model, "model");
    p_2.h(options, "options");
    return new n_2.a_2<>(new w1.d_2(model), new MetadataCoverFetcher(model));
  }

  public static final class MetadataCoverFetcher implements b1.d_2<ByteBuffer> {

    public final bn.f_2 retrieverLazy = bn.h_2.b(MetadataRetrieverInitializer.INSTANCE);

    public final MediaMetadataRetriever getRetriever() {
      return (MediaMetadataRetriever) retrieverLazy.getValue();
    }

    public final MusicCoverModel model;

    public MetadataCoverFetcher(MusicCoverModel model) {
      super();
      p_2.h(model, "model");
      this.model = model;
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
        getRetriever().setDataSource(model.getPath());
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

    private static final class MetadataRetrieverInitializer extends q_2<MediaMetadataRetriever>
        implements mn.a_2<MediaMetadataRetriever> {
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
      implements o_2<MusicCoverModel, ByteBuffer> {

    /** {@inheritDoc} */
    @Override
    public void a() {}

    /** {@inheritDoc} */
    @Override
    public n_2<MusicCoverModel, ByteBuffer> c(r_2 multiFactory) {
      p_2.h(multiFactory, "multiFactory");
      return new MetadataCoverLoader();
    }
  }
}
