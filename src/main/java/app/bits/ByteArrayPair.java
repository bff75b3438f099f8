/*
 * Holds two byte arrays exactly as they are passed in, without copying them.
 */
package app.bits;

public final class ByteArrayPair {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) { this.first = first; this.second = second; }
}
