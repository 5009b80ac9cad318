/*
 * Glide model loader that resolves an AlbumCoverModel to an audio record in AudioRepository's
 * database, then returns the picture embedded in that record's file. buildLoadData keys the load
 * on the model and creates a fetcher. The fetcher's loadData first queries the audio DAO by the
 * model's path, then reads the embedded picture from the path stored on the record. The
 * MediaMetadataRetriever is built lazily and released in cleanup.
 */
package app.loader.file;

import android.media.MediaMetadataRetriever;

import app.audio.AudioRepository;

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

public final class ResolvedCoverLoader implements ModelLoader<AlbumCoverModel, ByteBuffer> {

	/** {@inheritDoc} */
	@Override
	public boolean handles(AlbumCoverModel model) {
		Intrinsics.checkNotNullParameter(model, "model");
		// Accepts every model; a missing record or cover surfaces as a failure in loadData.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public ModelLoader.LoadData<ByteBuffer> buildLoadData(AlbumCoverModel model, int width, int height, Options options) {
		Intrinsics.checkNotNullParameter(model, "model");
		Intrinsics.checkNotNullParameter(options, "options");
		// The cache key depends on the model's equals and hashCode, so equal models share cached
		// bytes.
		return new ModelLoader.LoadData<>(new ObjectKey(model), new ResolvedCoverFetcher(model));
	}

	public static final class ResolvedCoverFetcher implements DataFetcher<ByteBuffer> {

		/**
		 * Created on the first getRetriever call by ResolvedRetrieverInitializer.
		 */
		public final kotlin.Lazy retrieverLazy = kotlin.LazyKt.lazy(ResolvedRetrieverInitializer.INSTANCE);

		public final MediaMetadataRetriever getRetriever() {
			return (MediaMetadataRetriever) retrieverLazy.getValue();
		}

		public final AlbumCoverModel model;

		public ResolvedCoverFetcher(AlbumCoverModel model) {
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
				// If loadData returned early or never ran, this call creates the retriever just to
				// release it.
				getRetriever().release();
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}

		/** {@inheritDoc} */
		@Override
		public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
			Intrinsics.checkNotNullParameter(priority, "priority");
			Intrinsics.checkNotNullParameter(callback, "callback");
			try {
				// The DAO query runs synchronously on the thread that calls loadData; any
				// exception it throws is caught below like any other.
				com.raldebex.md.database.entity.audio.AudioInfo info = AudioRepository.INSTANCE.getAudioDao().findByPath(model.getPath());
				// The file that gets opened is the path stored on the record, not the model's
				// path; having no record and having a record without a path are both treated as a
				// missing cover.
				String path = info == null ? null : info.getPath();
				if (path == null) {
					callback.onLoadFailed(new IllegalStateException("no cover"));
					// Returns early so the retriever is never pointed at a null path.
					return;
				}
				getRetriever().setDataSource(path);
				byte[] bytes = getRetriever().getEmbeddedPicture();
				// Null or empty picture bytes are reported as a failure.
				if (bytes == null || bytes.length == 0) {
					callback.onLoadFailed(new IllegalStateException("no cover"));
				} else {
					ByteBuffer data = ByteBuffer.wrap(bytes);
					// The buffer wraps the DAO-resolved file's picture without copying it.
					callback.onDataReady(data);
				}
			} catch (Exception e) {
				// Errors from the query, from opening the file or from reading the picture all
				// collapse into this one failure.
				callback.onLoadFailed(new IllegalStateException("load failed"));
			}
		}

		/** {@inheritDoc} */
		@Override
		public void cancel() {}

		/** Rethrows a checked exception without declaring it. */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// Rethrows the throwable unchanged, without declaring it.
			throw (T) thrown;
		}

		private static final class ResolvedRetrieverInitializer extends Lambda<MediaMetadataRetriever>
				implements kotlin.jvm.functions.Function0<MediaMetadataRetriever> {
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

	public static final class ResolvedCoverLoaderFactory implements ModelLoaderFactory<AlbumCoverModel, ByteBuffer> {

		/** {@inheritDoc} */
		@Override
		public void teardown() {}

		/** {@inheritDoc} */
		@Override
		public ModelLoader<AlbumCoverModel, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
			Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
			// Each build returns a fresh loader; teardown holds nothing.
			return new ResolvedCoverLoader();
		}
	}
}
