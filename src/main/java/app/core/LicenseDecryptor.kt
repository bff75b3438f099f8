/*
 * Derives a device-bound key with HMAC-SHA256 over the device id hash, under a fixed key. That key
 * must decrypt the license's encrypted id back to the license id before the content key is
 * decrypted and kept in state. readDecrypted then decrypts a whole stream with that content key
 * and can raw-inflate the result. decryptAes treats each input's first 16 bytes as the IV. Only
 * the three-argument constructor fills state, which readDecrypted reads.
 */
package app.core

import android.util.Base64
import app.device.DeviceIdentifier
import app.books2.BookAccessInfo
import app.random.SeededRandom
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.util.ArrayDeque
import java.util.HashMap
import java.util.zip.Inflater
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class LicenseDecryptor(var state: Any? = null) {

    constructor(license: BookAccessInfo, deviceIdentifier: DeviceIdentifier, seededRandom: SeededRandom) : this() {
        val initialKey = Base64.decode(
            "HMAC_KEY_BASE64_PLACEHOLDER",
            Base64.DEFAULT,
        )
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(initialKey, mac.algorithm))
        val deviceIdBytes = deviceIdentifier.deviceIdHash.toString().toByteArray(Charsets.UTF_8)
        // HMAC-SHA256 yields 32 bytes, so decryptAes uses the MAC as an AES-256 key.
        val macBytes = mac.doFinal(deviceIdBytes)

        val contentKeyIv = Base64.decode(license.encryption.encryptedId.value, Base64.NO_WRAP)
        val contentKey = decryptAes(contentKeyIv, macBytes)
        val contentId = String(contentKey, Charset.defaultCharset())
        // The derived key is accepted only if it turns the encrypted id into the license id;
        // otherwise construction throws and no content key is stored.
        if (contentId != license.id) {
            throw IllegalArgumentException("Invalid license")
        } else {
            val contentKeyBytes = Base64.decode(license.encryption.encryptedContentKey.value, Base64.NO_WRAP)
            state = decryptAes(contentKeyBytes, macBytes)
        }
    }

    public fun readDecrypted(stream: InputStream, isDeflated: Boolean): ByteArray {
        val encData = stream.readBytes()
        val contentKey = state as ByteArray
        val plainData = decryptAes(encData, contentKey)
        return if (isDeflated) {
            // The true flag makes the inflater expect raw deflate data with no zlib header or
            // checksum.
            val inflater = Inflater(true)
            inflater.setInput(plainData)
            ByteArrayOutputStream(plainData.size).use {
                val buffer = ByteArray(1024)
                // Output is drained 1024 bytes at a time until the inflater reports the end of the
                // deflate stream.
                while (!inflater.finished()) {
                    val count = inflater.inflate(buffer)
                    it.write(buffer, 0, count)
                }
                it.toByteArray()
            }
        } else {
            plainData
        }
    }



    companion object {
        @JvmStatic
        fun decryptAes(data: ByteArray, key: ByteArray): ByteArray {
            val aes = Cipher.getInstance("AES/CBC/NoPadding")
            // The IV is bytes 0 to 15 and the ciphertext starts at byte 16; with NoPadding its
            // length must be a multiple of 16.
            aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16))
            // The last decrypted byte gives the number of padding bytes to strip.
            val decrypted = aes.doFinal(data, 16, data.size - 16).let { it.copyOfRange(0, it.size - it.last()) }

            return decrypted
        }
    }
}
