package subtitle;

import java.io.InputStream;

/**
 * Reads one subtitle file format. charset null or empty means utf-8; key names the one track
 * (a language or the file's path).
 */
public interface SubtitleParser {
    BaseSubtitleEntity parse(InputStream inputStream, String charset, String key) throws Exception;
}
