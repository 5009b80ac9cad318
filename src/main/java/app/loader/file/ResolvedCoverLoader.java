package app.loader.file;

import android.media.MediaMetadataRetriever;

import app.audio.AudioRepository;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import h1.n_2;
import h1.o_2;
import h1.r_2;

import java.nio.ByteBuffer;

import nn.p_2;
import nn.q_2;

public final class ResolvedCoverLoader implements n_2<AlbumCoverModel, ByteBuffer> {

	/** {@inheritDoc} */
	@Override
	public boolean a(AlbumCoverModel model) {
		p_2.h(model, "model");
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public n_2.a_2<ByteBuffer> b(AlbumCoverModel model, int width, int height, a1.e_2 options) {
		p_2.h(model, "model");
		p_2.h(options, "options");
		return new n_2.a_2<>(new w1.d_2(model), new ResolvedCoverFetcher(model));
	}

	public static final class ResolvedCoverFetcher implements b1.d_2<ByteBuffer> {

		public final bn.f_2 retrieverLazy = bn.h_2.b(ResolvedRetrieverInitializer.INSTANCE);

		public final MediaMetadataRetriever getRetriever() {
			return (MediaMetadataRetriever) retrieverLazy.getValue();
		}

		public final AlbumCoverModel model;

		public ResolvedCoverFetcher(AlbumCoverModel model) {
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
				String path = AudioRepository.INSTANCE.getAudioDao().resolvePath(model.getPath());
				if (path == null) {
					callback.d(new IllegalStateException("no cover"));
					return;
				}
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

		private static final class ResolvedRetrieverInitializer extends q_2<MediaMetadataRetriever>
				implements mn.a_2<MediaMetadataRetriever> {
			public static final ResolvedRetrieverInitializer INSTANCE = new ResolvedRetrieverInitializer();

			/** {@inheritDoc} */
			@Override
			public final MediaMetadataRetriever invoke() {
				return new MediaMetadataRetriever();
			}

			private ResolvedRetrieverInitializer() {
				super(0);
			}
		}
	}

	public static final class ResolvedCoverLoaderFactory implements o_2<AlbumCoverModel, ByteBuffer> {

		/** {@inheritDoc} */
		@Override
		public void a() {}

		/** {@inheritDoc} */
		@Override
		public n_2<AlbumCoverModel, ByteBuffer> c(r_2 multiFactory) {
			p_2.h(multiFactory, "multiFactory");
			return new ResolvedCoverLoader();
		}
	}
}
