package ic;

/**
 * How images are shown (the app's image-loader display options): memory and disk caching, EXIF
 * orientation, and the images for loading, failure and an empty source. Built with a_3.
 */
public final class a_2 {
    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public final boolean considerExif;
    public final int loadingImage;
    public final int failImage;
    public final int emptyImage;

    a_2(a_3 builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExif = builder.considerExif;
        loadingImage = builder.loadingImage;
        failImage = builder.failImage;
        emptyImage = builder.emptyImage;
    }

    public static final class a_3 {
        boolean cacheInMemory;
        boolean cacheOnDisk;
        boolean considerExif;
        int loadingImage;
        int failImage;
        int emptyImage;

        public a_3 b(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public a_3 c(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public a_3 f(boolean considerExif) {
            this.considerExif = considerExif;
            return this;
        }

        public a_3 g(int loadingImage) {
            this.loadingImage = loadingImage;
            return this;
        }

        public a_3 e(int failImage) {
            this.failImage = failImage;
            return this;
        }

        public a_3 d(int emptyImage) {
            this.emptyImage = emptyImage;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
