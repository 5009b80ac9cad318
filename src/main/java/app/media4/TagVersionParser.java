/*
 * Takes the 512 bytes before a file's 12-byte tail marker, checks an MD5 over a length-prefixed
 * block inside them, XOR-decodes the block and picks a strategy by the version in its first 4
 * bytes. verifyAndReadVersion stores that version in encryptVersion and selectStrategy reads it,
 * so the block must be read before selecting.
 */
package app.media4;

import app.util.Logger2;
import app.util4.TagResult;
import app.util5.Md5Utils;
import com.raldebex.library.encrypt.SeekableSource;
import java.io.IOException;
import java.io.InputStream;

/**
 * TAG版本解析器
 */
public class TagVersionParser {

	public static final String TAG = "p";

	public int encryptVersion;

	public TagResult parseFromAccess(SeekableSource fis) throws Exception {
		return selectStrategy(readTailBlock(fis));
	}

	public TagStrategy parseFromStream(InputStream stream, byte[] data) throws Exception {
		return selectStrategy(readFromStream(stream, data));
	}


	public final TagStrategy selectStrategy(byte[] data) {

		Logger2.d(TAG, "encryptVersion=" + encryptVersion);

		// encryptVersion stays 0 when reading stopped early; that and any unlisted version give
		// null.
		switch (encryptVersion) {

			// 校验失败(-1)或版本过高(-2)
			case -2:
			case -1:
				return new PlayerConfig(encryptVersion);
			case 2:
				return new LegacyTagStrategy(data);
			case 3:
				return new V3TagStrategy(data);

			default:
				break;
		}
		return null;
	}

	public final byte[] verifyAndReadVersion(byte[] tailData, SeekableSource fis) throws IOException {
		//取MD5
		byte[] md5Buf = ByteUtils.copyRange(tailData, 496, 16); // MD5

		//取数据长度
		int mDataLen;
		// Within the 512-byte tail, bytes 496 to 511 hold the MD5 and 492 to 495 the XOR-encoded
		// data length, at most 512.
		byte[] lenBuf = ByteUtils.copyRange(tailData, 492, 4);
		XorCipher.decodeSingleKey(lenBuf, 0, lenBuf.length);
		mDataLen = ByteUtils.readInt(lenBuf);
		if (mDataLen < 0 || mDataLen > 512) {
			throw new IOException("parse mDataLen error=" + mDataLen);
		}

		//取数据块
		byte[] data;
		// The block ends at index 496, so it covers the length field too; mDataLen 100 gives
		// offset 396.
		int offset = 492 - (mDataLen - 4);

		// A block longer than 496 bytes does not fit; a file is reread as mDataLen plus 16 MD5
		// bytes ending 12 bytes before its end, while stream input returns null.
		if (offset < 0) {
			Logger2.w(TAG, "over size=" + mDataLen + "--offset=" + offset);
			if (fis == null) {
				return null;
			}
			byte[] dataBuf = new byte[mDataLen + 16];
			long fileLen = fis.length();
			fis.seek(fileLen - (12 + dataBuf.length));
			fis.read(dataBuf);

			offset = 0;
			data = dataBuf;
		} else {
			data = tailData;
		}
		data = ByteUtils.copyRange(data, offset, mDataLen);

		//MD5和解密
		byte[] calculateMd5Buf = Md5Utils.md5(data);
		if (!Md5Utils.isSameDigest(md5Buf, calculateMd5Buf)) {
			Logger2.w(TAG, "MD5 verify fail...");
			// -1 marks a checksum failure and -2, below, a version above 4; selectStrategy maps
			// both to PlayerConfig.
			encryptVersion = -1;
			return null;
		}
		XorCipher.decodeSingleKey(data, 0, data.length);

		byte[] versionBuf = new byte[4];
		System.arraycopy(data, 0, versionBuf, 0, versionBuf.length);
		encryptVersion = ByteUtils.readInt(versionBuf);
		if (encryptVersion <= 0) {
			return null;
		} else if (encryptVersion <= 4) {
			return data;
		} else {
			//高版本
			encryptVersion = -2;
			return null;
		}

	}

	public final byte[] readTailBlock(SeekableSource fis) throws Exception {
		if (fis == null) {
			return null;
		}

		long fileLen = fis.length();

		if (fileLen <= 512 + 12) {
			return null;
		}

		fis.seek(fileLen - 512L - 12);

		byte[] tailData = new byte[512];
		int hasRead = 0;
		while (hasRead != tailData.length) {
			int len = fis.read(tailData, hasRead, tailData.length - hasRead);
			if (len < 0) {
				break;
			}
			hasRead += len;
		}

		return verifyAndReadVersion(tailData, fis);
	}

	public final byte[] readFromStream(InputStream stream, byte[] data) throws Exception {
		return verifyAndReadVersion(data, null);
	}



}
