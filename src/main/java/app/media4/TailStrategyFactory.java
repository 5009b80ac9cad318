/*
 * Creates a TailTagStrategy: empty for seekable sources, which read the file tail themselves, or
 * holding the tail bytes given for a stream.
 */
package app.media4;

import app.util4.TagResult;
import com.raldebex.library.encrypt.SeekableSource;
import java.io.InputStream;

/**
 * 创建底部TAG解析策略
 */
public class TailStrategyFactory {

    public TagResult createFromAccess(SeekableSource fis) {
        return new TailTagStrategy();
    }

    public TagResult createFromStream(InputStream stream, byte[] data) {
        return new TailTagStrategy(data);
    }

}
