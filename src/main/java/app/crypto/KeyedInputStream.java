/*
 * Input stream that decrypts data as it is read, using an RC4-style keystream keyed at
 * construction over a 64 KiB buffered source. Every read and skip path funnels into the
 * three-argument read, so each byte consumed advances the keystream exactly once, in stream order.
 */
package app.crypto;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class KeyedInputStream extends BufferedInputStream {
    public final Rc4Cipher cipher;

    public KeyedInputStream(InputStream in, byte[] key) {
        super(in, 65536);
        this.cipher = new Rc4Cipher(key);
    }

    @Override
    public final synchronized int read() throws IOException {
        byte[] one = new byte[1];
        // Routed through the bulk read so the single byte is decrypted. End of stream or zero
        // bytes yields -1; otherwise the byte is masked to 0..255.
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public final synchronized long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        // Skipping reads and decrypts instead of calling super.skip, which keeps the keystream in
        // step. For example, skip(20000) reads chunks of 8192, 8192 and 3616 bytes, and stops
        // early at end of stream.
        byte[] scratch = new byte[(int) Math.min(n, 8192)];
        long skipped = 0;
        while (skipped < n) {
            int r = read(scratch, 0, (int) Math.min(n - skipped, scratch.length));
            if (r <= 0) {
                break;
            }
            skipped += r;
        }
        return skipped;
    }

    @Override
    public final synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = super.read(buffer, byteOffset, byteCount);
        // End of stream (-1) or a zero-length request passes through without touching the cipher.
        if (result <= 0) {
            return result;
        }
        // Only the bytes actually read are decrypted, so the keystream stays aligned with the data.
        byte[] temp = new byte[result];
        // transform writes its output from index 0 of the target, so the temporary array is copied
        // back to byteOffset afterwards.
        this.cipher.transform(buffer, byteOffset, temp, result);
        System.arraycopy(temp, 0, buffer, byteOffset, result);
        return result;
    }
}
