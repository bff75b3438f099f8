/*
 * Holds what one served book needs: the opened archive, a random base path and port, an optional
 * decryptor, and the settings flags that BookRequestHandler reads. The constructor opens the
 * ZipFile and, when access info is given, builds a LicenseDecryptor, so it can throw I/O and
 * crypto exceptions. server must be assigned before stop(), which shuts the server down and then
 * closes the archive.
 */
package app.server

import app.books2.BookAccessInfo
import android.content.res.AssetManager
import app.core.LicenseDecryptor
import app.device.DeviceIdentifier
import app.state.FlagStore
import app.random.SeededRandom
import java.io.File
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.zip.ZipFile
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.random.Random

class BookSource @Throws(
    IOException::class,
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class,
) constructor(
    val assets: AssetManager?,
    accessInfo: BookAccessInfo?,
    file: File,
    val settings: FlagStore?,
    deviceId: DeviceIdentifier,
) {
    val zipFile = ZipFile(file)
    /**
     * A new value for each instance, so entry URLs from one opening of the book do not match those
     * of another.
     */
    val basePath = UUID.randomUUID().toString()
    // Random port from the dynamic port range
    val port: Int = Random.nextInt(49152, 65534)
    /**
     * Null when no access info is given, in which case the handler returns entries unchanged.
     */
    val decryptor = accessInfo?.let { LicenseDecryptor(it, deviceId, SeededRandom(0)) }
    lateinit var server: BookRequestHandler

    /**
     * Stops the server before closing the archive it reads from, and throws if server was never
     * assigned.
     */
    fun stop() {
        server.stop()
        zipFile.close()
    }
}
