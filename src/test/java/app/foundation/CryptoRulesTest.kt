package app.foundation

import app.crypto.KeyedInputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream

/** Keyed page archives (job 9: PageBitmaps.decodeEntry) are read through KeyedInputStream's RC4 stream. */
class CryptoRulesTest {
    @Test
    fun keyedStreamDecryptsRc4AcrossReads() {
        // RFC 6229's 40-bit key (high bytes included) over "page image bytes"
        val key = byteArrayOf(0x83.toByte(), 0x32, 0x22, 0x77, 0x2a)
        val sealed = "f0ccf0d8e91ab2eb49e2bef0dde38aa9".chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val input = KeyedInputStream(ByteArrayInputStream(sealed), key)
        val out = ByteArray(16)
        assertEquals(5, input.read(out, 0, 5))
        assertEquals(11, input.read(out, 5, 11))
        assertEquals(-1, input.read(out, 0, 1))
        assertEquals("page image bytes", String(out, Charsets.US_ASCII))
    }
}
