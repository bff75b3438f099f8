// Stand-in for Glide's com.bumptech.glide.util.ByteBufferUtil (Glide is served by no registry). Written from the
// app's calls.
package com.bumptech.glide.util;

import java.nio.ByteBuffer;

public final class ByteBufferUtil {
    private ByteBufferUtil() {
    }

    /** The buffer's bytes from its start to its limit; the buffer's position is left as it was. */
    public static byte[] toBytes(ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return bytes;
    }
}
