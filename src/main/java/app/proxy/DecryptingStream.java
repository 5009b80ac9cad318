/*
 * Adapts EncryptedFileDataSource to an InputStream so the HTTP entity can pull decrypted bytes
 * from it. Every read, skip and length query goes to the delegate. After close the delegate is
 * null: reads return 0, available and getLength return 0, and skip reports the full count.
 */
package app.proxy;

import app.media4.EncryptedFileDataSource;

import java.io.IOException;
import java.io.InputStream;

public class DecryptingStream extends InputStream {

	static {
		new StringBuilder().append(LocalProxyServer.class.getSimpleName()).append("_").append(DecryptingStream.class.getSimpleName());
	}

	public byte[] buffer = new byte[1];

	public EncryptedFileDataSource delegate = null;

	public DecryptingStream(String path, boolean pureAudioMode) throws IOException {
		delegate = new EncryptedFileDataSource(pureAudioMode);
		delegate.open(path);
	}

	@Override
	public int available() {
		if (null == delegate) {

			return 0;
		}
		// Narrows the long count to int, capping it at Integer.MAX_VALUE.
		return delegate.available() >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) delegate.available();
	}

	public long getLength() {
		return null != delegate ? delegate.getLength() : 0L;
	}

	@Override
	public void close() throws IOException {
		if (null != delegate) {
			delegate.close();
			// Clearing the delegate makes a second close do nothing.
			delegate = null;
		}
	}

	@Override
	public synchronized void mark(int readlimit) {
	}

	@Override
	public int read() throws IOException {
		int c = 0;

		if (null != delegate) {
			// Reads into the one-byte buffer and returns the byte value read
			c = delegate.read(buffer, 0, buffer.length);
			// Masking gives 0..255, e.g. byte -1 becomes 255; a count of zero or less maps to -1,
			// the end-of-stream value.
			c = c > 0 ? buffer[0] & 0xFF : -1;
		}
		return c;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int c = 0;

		if (null != delegate) {
			c = delegate.read(buffer, 0, buffer.length);
		}

		return c;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int c = 0;
		if (null != delegate) {
			c = delegate.read(buffer, byteOffset, byteCount);
		}

		return c;
	}

	@Override
	public synchronized void reset() {
	}

	@Override
	public long skip(long byteCount) throws IOException {
		if (null != delegate) {
			return delegate.skip(byteCount);
		} else {
			return byteCount;
		}

	}
}
