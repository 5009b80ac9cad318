package app.media.utils;

/**
 * 定义支持的字幕文件扩展名
 */
public interface SubtitleFormats {
    /**
     * Extensions are lowercase, without a leading dot.
     */
    String[] EXTENSIONS = {"smi", "sami", "srt", "sub", "sbv"};
}
