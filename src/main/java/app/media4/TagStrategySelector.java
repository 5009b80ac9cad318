/*
 * Picks a strategy from a version number: 4 gives NativeTagStrategy, any other a PlayerConfig,
 * with versions above 4 mapped to -2.
 */
package app.media4;

import app.util.Logger2;
import app.util4.TagResult;
import com.raldebex.library.encrypt.SeekableSource;
import java.io.InputStream;

/**
 * TAG版本解析器
 */
public class TagStrategySelector {

	public TagResult createFromAccess(SeekableSource fis, int size) throws Exception {
		// Seekable input passes no data, so a NativeTagStrategy reads its block from the file.
		return createForVersion(readVersionByte(fis, size), null);
	}

	public TagStrategy createFromStream(InputStream stream, byte[] data) throws Exception {
		return createForVersion(readVersionFromTail(stream, data), data);
	}

	public final TagStrategy createForVersion(int version, byte[] data) {

		Logger2.d("DecryptTagStrategyV4", "encryptVersion=" + version);

		switch (version) {
			case 4:
				return new NativeTagStrategy(data);
			default:
				if (version > 4) {
					version = -2;
				}
				return new PlayerConfig(version);
		}
	}

	public final int readVersionByte(SeekableSource fis, int headerSize) throws Exception {
		// Reads the byte just before the 12-byte marker at the end of the ftyp box; for headerSize
		// 300 that is offset 287.
		fis.seek(headerSize - 12 - 1);
		byte[] versionBuf = new byte[1];
		fis.read(versionBuf);
		return versionBuf[0] & 0xFF;
	}

	public final int readVersionFromTail(InputStream stream, byte[] data) throws Exception {
		int version = 0;

		// Blocks shorter than 256 bytes yield version 0; the stream argument is not used.
		if (data != null && data.length >= 248 + 8) {
			version = data[data.length - 1] & 0xFF;
		}

		return version;
	}
}
