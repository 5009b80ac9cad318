package app.media.utils;

/**
 * 定义支持的字幕文件扩展名
 */
public interface SubtitleFormats {
    /**
     * Extensions are lowercase, without a leading dot.
     */
    String[] EXTENSIONS = {"smi", "sami", "srt", "sub", "sbv"};

    /** The same list under the name the subtitle screens read. */
    String[] SUBTILE_FILE_TYPE = EXTENSIONS;
}
