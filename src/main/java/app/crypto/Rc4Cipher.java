/*
 * RC4 cipher state: the constructor runs the key schedule over a 256-byte permutation, and
 * transform XORs input with the keystream. The indices pos and sum persist between calls, so
 * successive transforms continue one keystream. Applying the same key to the same byte sequence,
 * in order, both encrypts and decrypts.
 */
package app.crypto;

public final class Rc4Cipher {
    /**
     * Permutation of 0..255 held as signed bytes; arithmetic on its entries is masked with 255.
     */
    public final byte[] state = new byte[256];
    public int pos;
    public int sum;

    /**
     * The key must be non-empty: key[0] is read on the first pass, so an empty array throws
     * ArrayIndexOutOfBoundsException. Keys shorter than 256 bytes are reused cyclically via k.
     */
    public Rc4Cipher(byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.state[i] = (byte) i;
        }
        int j = 0;
        int k = 0;
        for (int i2 = 0; i2 < 256; i2++) {
            byte b = this.state[i2];
            // Signed byte values still give the correct index because the & 255 reduces the sum
            // modulo 256.
            j = ((key[k] + b) + j) & 255;
            byte b2 = this.state[j];
            this.state[j] = (byte) (b & 255);
            this.state[i2] = (byte) (b2 & 255);
            k++;
            if (k >= key.length) {
                k = 0;
            }
        }
    }

    public final void transform(byte[] source, int byteOffset, byte[] target, int byteCount) {
        // Synchronized so that concurrent calls cannot interleave updates to pos, sum and the
        // permutation.
        synchronized (this) {
            int targetOffset = 0;
            int index = byteOffset;
            int limit = byteCount + byteOffset;
            while (index < limit) {
                byte byteValue = source[index];
                this.pos = (this.pos + 1) & 255;
                byte posValue = this.state[this.pos];
                this.sum = (this.sum + posValue) & 255;
                byte sumValue = this.state[this.sum];
                this.state[this.sum] = (byte) (posValue & 255);
                this.state[this.pos] = (byte) (sumValue & 255);
                // The keystream byte is state[(posValue + sumValue) mod 256]; for example,
                // posValue -1 (255) and sumValue 3 give index 2.
                target[targetOffset] = (byte) ((this.state[(posValue + sumValue) & 255] ^ byteValue) & 255);
                index++;
                targetOffset++;
            }
        }
    }
}
