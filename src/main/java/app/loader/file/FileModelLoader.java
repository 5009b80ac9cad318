/*
 * Lets Glide treat non-http strings, either document URIs or existing file paths, as video cover
 * models. buildLoadData resolves a file name and rejects the model unless it passes the video
 * check. An accepted model is wrapped in one VideoCoverModel, shared by a CustomVideoModelKey for
 * caching and a FileDataFetcher. The Factory creates loaders, and the fetcher hands the wrapped
 * model back to Glide unchanged, without reading the file.
 */
package app.loader.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import kotlin.jvm.functions.Function1;

import media.MediaFormats;
import app.prisaza.PrisaZaExtKt;
import kotlin.text.StringsKt;

import java.io.File;

public final class FileModelLoader implements ModelLoader<String, VideoCoverModel> {

    @Override
    public boolean handles(String model) {
        // Only strings rejected by StringsKt.startsWith with "http" are handled; all others are left to other
        // loaders.
        return !StringsKt.startsWith(model, "http", false);
    }


    @Nullable
    @Override
    public ModelLoader.LoadData<VideoCoverModel> buildLoadData(
            @NonNull String model, int width, int height, @NonNull Options options) {

        // The name is used to reject inputs that resolve to nothing; the extension test below
        // checks this name.
        String fileName;

        // For a document URI the name comes from its DocumentFile, and is null when that cannot be
        // resolved.
        if (PrisaZaExtKt.isDocumentUri(model)) {
            DocumentFile documentFile = PrisaZaExtKt.uriStringToDocumentFile(model);
            fileName = documentFile != null ? documentFile.getName() : null;
        } else {
            // Other strings get a name only if they turn out to be an existing file below.
            fileName = null;
        }
        // A plain file path overrides the name found through the document provider
        if (new File(model).exists()) {
            fileName = new File(model).getName();
        }

        // A missing or empty name returns null, so Glide gets no load data from this loader.
        if (fileName == null || fileName.length() == 0) {
            return null;
        }

        // Without a configured filter, the name must end in a dot plus one listed video extension,
        // compared case-sensitively. For example, clip.mp4 matches mp4, but clip.MP4 matches only
        // if MP4 is listed.
        if (MediaFormats.INSTANCE.getFilter() == null) {
            boolean isVideo = false;
            String[] videoExtensions = MediaFormats.INSTANCE.getVideoExtensions();
            int length = videoExtensions.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                String element = videoExtensions[index];
                String suffix = "." + element;
                if (StringsKt.endsWith(fileName, suffix, false)) {
                    isVideo = true;
                    break;
                }
                index++;
            }
            if (!isVideo) {
                return null;
            }
        } else {
            // A configured filter replaces the extension test and receives the full model string,
            // not the file name.
            Function1<String, Boolean> filter = MediaFormats.INSTANCE.getFilter();
            if (!filter.invoke(model).booleanValue()) {
                return null;
            }
        }

        // The same VideoCoverModel backs both the cache key and the fetcher.
        VideoCoverModel coverModel = new VideoCoverModel(model);
        return new LoadData<>(
                new CustomVideoModelKey(coverModel),
                new FileDataFetcher(coverModel)
        );
    }

    /**
     * Stateless: each build returns a new loader, and teardown has nothing to release.
     */
    public static final class Factory implements ModelLoaderFactory<String, VideoCoverModel> {
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader<String, VideoCoverModel> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new FileModelLoader();
        }
    }

    public static final class FileDataFetcher implements DataFetcher<VideoCoverModel> {

        public final VideoCoverModel model;

        public FileDataFetcher(@NonNull VideoCoverModel model) {
            this.model = model;
        }

        @NonNull
        @Override
        public Class<VideoCoverModel> getDataClass() {
            return VideoCoverModel.class;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<? super VideoCoverModel> callback) {
            // Delivers the model at once, with no I/O, so cancel and cleanup have nothing to do.
            callback.onDataReady(model);
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

    }

}
