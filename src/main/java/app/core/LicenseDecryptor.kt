package app.core

import android.content.Context
import android.util.Base64
import app.device.DeviceIdentifier
import app.books2.BookAccessInfo
import app.random.SeededRandom
import app.tasks.RunnableTarget
import b30.f1_2
import b30.g2_2
import b30.h1_2
import b30.j1_2
import b30.k1_2
import b30.l1_2
import b30.n1_2
import b30.n2_2
import b30.v1_2
import b30.x1_2
import b30.z1_2
import app.measurement.s3_2
import d40.w_2
import h30.m_2
import h30.s0_2
import h30.v_2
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
import k30.a0_2
import k30.c0_2
import k30.e0_2
import k30.h0_2
import k30.i0_2
import k30.j0_2
import k30.q0_2
import k30.y_2
import k30.h_2
import k30.c_2
import k30.e_2
import k30.i_2
import pe.n_2

class LicenseDecryptor(var state: Any? = null) : m_2, qe.c_2 {

    constructor(container: f1_2) : this(container as Any?)

    constructor(license: BookAccessInfo, deviceIdentifier: DeviceIdentifier, seededRandom: SeededRandom) : this() {
        val initialKey = Base64.decode(
            "HMAC_KEY_BASE64_PLACEHOLDER",
            Base64.DEFAULT,
        )
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(initialKey, mac.algorithm))
        val deviceIdBytes = deviceIdentifier.getDeviceIdHash().toString().toByteArray(n50.a_2.b)
        val macBytes = mac.doFinal(deviceIdBytes)

        val contentKeyIv = Base64.decode(license.encryption.encryptedId.value, Base64.NO_WRAP)
        val contentKey = decryptAes(contentKeyIv, macBytes)
        val contentId = String(contentKey, Charset.defaultCharset())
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
            val inflater = Inflater(true)
            inflater.setInput(plainData)
            ByteArrayOutputStream(plainData.size).use {
                val buffer = ByteArray(1024)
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

    override fun a(data: Any?, descriptor: c0_2): Any? = null

    override fun b(descriptor: i_2, data: Any?): Any? = g(descriptor, data)

    override fun c(descriptor: j0_2, data: Any?): Any? = g(descriptor, data)

    override fun d(descriptor: h_2, data: Any?): Any? = null

    override fun e(descriptor: c_2, data: Any?): Any? = null

    override fun f(descriptor: q0_2, data: Any?): Any? = null

    override fun g(descriptor: v_2, data: Any?): Any = h1_2(state as f1_2, descriptor)

    override fun h(descriptor: e_2, data: Any?): Any? = null

    override fun i(descriptor: y_2, data: Any?): Any? = null

    override fun j(descriptor: e0_2, data: Any?): Any? = null

    override fun k(descriptor: i0_2, data: Any?): Any? = g(descriptor, data)

    override fun l(descriptor: a0_2, data: Any?): Any? = null

    override fun m(descriptor: h0_2, data: Any?): Any? {
        val contextReceivers: List<s0_2> = descriptor.l0()

        // -1 when context receivers are present, otherwise the number of receivers that are set
        val index: Int = if (contextReceivers.isNotEmpty()) {
            -1
        } else {
            (if (descriptor.u != null) 1 else 0) + (if (descriptor.v != null) 1 else 0)
        }

        val container = state as f1_2

        return if (descriptor.g) {
            when (index) {
                -1 -> n1_2(container, descriptor)
                0 -> j1_2(container, descriptor)
                1 -> k1_2(container, descriptor)
                2 -> l1_2(container, descriptor)
                else -> null
            }
        } else {
            when (index) {
                -1 -> g2_2(container, descriptor)
                0 -> v1_2(container, descriptor)
                1 -> x1_2(container, descriptor)
                2 -> z1_2(container, descriptor)
                else -> null
            }
        } ?: throw n2_2("Unsupported property: $descriptor")
    }

    public override fun zza(): Any {
        val context = (((state as s3_2).b as w_2).c as Context)
        return n_2(context)
    }

    fun scheduleRunnable(runnable: Runnable) {
        val queues = (state as HashMap<Class<*>, ArrayDeque<Runnable>>)
        val runnables = queues[RunnableTarget::class.java] ?: ArrayDeque()
        runnables.push(runnable)
        queues[RunnableTarget::class.java] = runnables
    }


    companion object {
        @JvmStatic
        fun decryptAes(data: ByteArray, key: ByteArray): ByteArray {
            val aes = Cipher.getInstance("AES/CBC/NoPadding")
            aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16))
            // The last decrypted byte gives the number of padding bytes to strip.
            val decrypted = aes.doFinal(data, 16, data.size - 16).let { it.copyOfRange(0, it.size - it.last()) }

            return decrypted
        }
    }
}
