package com.evsanor.pressreader.android.core.cipher;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * A buffered stream over an RC4-enciphered zip entry of the issue package: what it reads is deciphered
 * with the key from the package's manifest (Util.retrievePassword).
 */
public class BufferedRC4InputStream extends BufferedInputStream {

	public BufferedRC4InputStream(InputStream in, int size, byte[] password) throws GeneralSecurityException {
		super(new DecipherStream(in, new RC4(password)), size);
	}

	private static final class DecipherStream extends FilterInputStream {

		private final RC4 cipher;

		DecipherStream(InputStream in, RC4 cipher) {
			super(in);
			this.cipher = cipher;
		}

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			int n = read(one, 0, 1);
			return n <= 0 ? -1 : one[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = in.read(b, off, len);
			if (n > 0) {
				try {
					cipher.decrypt(b, off, b, off, n);
				} catch (GeneralSecurityException e) {
					throw new IOException(e);
				}
			}
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			// Skipped bytes are read through the cipher, so the keystream keeps pace with the data.
			byte[] scratch = new byte[8192];
			long skipped = 0;
			for (int r; skipped < n && (r = read(scratch, 0, (int) Math.min(n - skipped, scratch.length))) > 0; ) {
				skipped += r;
			}
			return skipped;
		}

		@Override
		public boolean markSupported() {
			return false;
		}
	}
}
