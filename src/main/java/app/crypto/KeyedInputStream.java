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
    public final synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = super.read(buffer, byteOffset, byteCount);
        if (result <= 0) {
            return result;
        }
        // Only the bytes actually read are decrypted, so the keystream stays aligned with the data.
        byte[] temp = new byte[result];
        this.cipher.transform(buffer, byteOffset, temp, result);
        System.arraycopy(temp, 0, buffer, byteOffset, result);
        return result;
    }
}
