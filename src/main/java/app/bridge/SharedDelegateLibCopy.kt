package app.bridge

// Library code moved verbatim from SharedDelegate.kt: R8-merged library internals that nothing in the program calls.
import android.content.ContentResolver
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.BaseBundle
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import app.measurement.a3_2
import app.measurement.b7_2
import app.measurement.q1_2
import app.measurement.r2_2
import app.measurement.s3_2
import app.measurement.v1_2
import com.google.android.gms.internal.measurement.d5_2
import kotlinx.coroutines.flow.MutableStateFlow
import n6.h0_2
import org.json.JSONArray
import org.json.JSONException
import androidx.collection.ArrayMap
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.MissingFormatArgumentException
import java.util.concurrent.locks.ReentrantLock

class SharedDelegateLibCopy {
    private val delegate: Any

    constructor(host: b7_2, appId: String?) {
        delegate = host
    }


    // Kind 7 holds per-table version counters; any other kind holds a lock.
    constructor(size: Int, kind: Int) {
        when (kind) {
            // This is one counter per table index, and every counter starts at 0.
            7 -> delegate = MutableStateFlow(IntArray(size))
            else -> {
                val lock = ReentrantLock()
                delegate = lock
            }
        }
    }

    constructor(bundle: Bundle) {
        // This is a copy, so later changes to the caller's bundle are not seen here.
        delegate = Bundle(bundle)
    }

    fun queryToMap(): Any {
        val loader = delegate as d5_2
        val resolver: ContentResolver = loader.a
        val projection = d5_2.h
        // A null cursor or zero rows both yield the shared immutable empty map.
        val cursor: Cursor = resolver.query(loader.b, projection, null, null, null) ?: return Collections.EMPTY_MAP
        try {
            val count = cursor.count
            if (count == 0) {
                return Collections.EMPTY_MAP
            }
            // Up to 256 rows go into an ArrayMap. Larger results use a HashMap sized to count with
            // load factor 1.0, so filling it never triggers a resize.
            val result: MutableMap<String?, String?> = if (count <= 256) {
                ArrayMap<String?, String?>(count)
            } else {
                HashMap<String?, String?>(count, 1.0f)
            }
            while (cursor.moveToNext()) {
                // If a key appears in more than one row, the later row wins.
                result[cursor.getString(0)] = cursor.getString(1)
            }
            return result
        } finally {
            cursor.close()
        }
    }

    fun logWithLevel(level: Int, message: String?, args: List<*>, isNotMonitored: Boolean, isMonitored: Boolean) {
        // Level 1 maps to n. Level 2 maps to h, i or g depending on the flags. Level 4 maps to o.
        // Level 5 maps to k, l or j. Every other level, including 3, maps to m.
        val index = level - 1
        val host: s3_2 = delegate as r2_2
        val m: q1_2
        if (index != 0) {
            if (index != 1) {
                if (index != 3) {
                    if (index != 4) {
                        val logger = (host.b as a3_2).j
                        a3_2.k(logger)
                        m = logger.m
                    } else if (isNotMonitored) {
                        val logger = (host.b as a3_2).j
                        a3_2.k(logger)
                        m = logger.k
                    } else if (!isMonitored) {
                        val logger = (host.b as a3_2).j
                        a3_2.k(logger)
                        m = logger.l
                    } else {
                        val logger = (host.b as a3_2).j
                        a3_2.k(logger)
                        m = logger.j
                    }
                } else {
                    val logger = (host.b as a3_2).j
                    a3_2.k(logger)
                    m = logger.o
                }
            } else if (isNotMonitored) {
                val logger = (host.b as a3_2).j
                a3_2.k(logger)
                m = logger.h
            } else if (!isMonitored) {
                val logger = (host.b as a3_2).j
                a3_2.k(logger)
                m = logger.i
            } else {
                val logger = (host.b as a3_2).j
                a3_2.k(logger)
                m = logger.g
            }
        } else {
            val logger = (host.b as a3_2).j
            a3_2.k(logger)
            m = logger.n
        }
        // One to three args choose the matching overload. Zero or more than three args log only
        // the message, and any args are dropped.
        val size = args.size
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    m.a(message)
                    return
                }
                m.d(message, args[0], args[1], args[2])
                return
            }
            // With two args, the args come before the message.
            m.c(args[0], args[1], message)
            return
        }
        m.b(message, args[0])
    }

    /**
     * Handles one upload response. The finally block always clears u and calls A(), including on
     * the early returns after success or after a database error.
     */
    fun f(appId: String?, responseCode: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        val host = delegate as b7_2
        host.i().m()
        host.c()
        try {
            var bytes = body
            if (bytes == null) {
                bytes = ByteArray(0)
            }
            // The uploaded ids are read and host.y is cleared before the outcome is known. On
            // failure the same ids are passed to U(), so they are not lost.
            val uploadedIds = host.y
            bc.g_2.h(uploadedIds)
            host.y = null
            // Only 200 or 204 with no IOException counts as success. Every other combination falls
            // through to the failure path below.
            if (responseCode == 200 || responseCode == 204) {
                if (error == null) {
                    try {
                        val lastSuccess = host.j.k
                        host.g() as gc.d_2
                        lastSuccess.b(System.currentTimeMillis())
                        host.j.l.b(0L)
                        host.C()
                        host.e().o.c(responseCode, bytes.size, "Successful upload. Got network response. code, size")
                        val store = host.d
                        b7_2.H(store)
                        // The deletes run between S() and T(). s() is reached only if every id was
                        // deleted or its failure was tolerated, and T() runs either way.
                        store.S()
                        try {
                            @Suppress("UNCHECKED_CAST")
                            for (id in uploadedIds as ArrayList<Long>) {
                                try {
                                    val idStore = host.d
                                    b7_2.H(idStore)
                                    val rowId: Long = id
                                    idStore.m()
                                    idStore.n()
                                    val database: SQLiteDatabase = idStore.G()
                                    val whereArgs = arrayOf(rowId.toString())
                                    try {
                                        // Each id must remove exactly one queue row. Zero rows is
                                        // logged and treated as a failure.
                                        if (database.delete("queue", "rowid=?", whereArgs) != 1) {
                                            throw SQLiteException("Deleted fewer rows from queue than expected")
                                        }
                                    } catch (e1: SQLiteException) {
                                        val logger = (idStore.b as a3_2).j
                                        a3_2.k(logger)
                                        logger.g.b("Failed to delete a bundle in a queue table", e1)
                                        throw e1
                                    }
                                } catch (e1: SQLiteException) {
                                    val failedIds = host.z
                                    // A failed delete is tolerated only for ids listed in host.z.
                                    // Any other id rethrows, skips s(), and ends in the
                                    // database-error branch.
                                    if (failedIds == null || !failedIds.contains(id)) {
                                        throw e1
                                    }
                                }
                            }
                            val commitStore = host.d
                            b7_2.H(commitStore)
                            commitStore.s()
                        } finally {
                            val endStore = host.d
                            b7_2.H(endStore)
                            endStore.T()
                        }
                        host.z = null
                        val network = host.c
                        b7_2.H(network)
                        // More uploads start at once only when r() and E() both hold. Otherwise A
                        // is set to -1 before rescheduling.
                        if (network.r() && host.E()) {
                            host.t()
                        } else {
                            host.A = -1L
                            host.C()
                        }
                        host.p = 0L
                        return
                    } catch (e1: SQLiteException) {
                        host.e().g.b("Database error while trying to delete uploaded bundles", e1)
                        host.g() as gc.d_2
                        // On a database error, p records the elapsed-realtime time logged as
                        // "Disable upload". A success resets p to 0.
                        host.p = SystemClock.elapsedRealtime()
                        host.e().o.b("Disable upload, time", host.p)
                        return
                    }
                }
            }
            host.e().o.c(responseCode, error, "Network upload failed. Will retry later. code, error")
            val lastFailure = host.j.l
            host.g() as gc.d_2
            lastFailure.b(System.currentTimeMillis())
            // 503 and 429 also stamp j, on top of the failure time stamped in l.
            if (responseCode == 503 || responseCode == 429) {
                val lastBackoff = host.j.j
                host.g() as gc.d_2
                lastBackoff.b(System.currentTimeMillis())
            }
            val queueStore = host.d
            b7_2.H(queueStore)
            queueStore.U(uploadedIds)
            host.C()
        } finally {
            host.u = false
            host.A()
        }
    }

    fun lock() {
        (delegate as ReentrantLock).lock()
    }

    /**
     * Collecting a StateFlow never completes normally, hence Nothing.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun collectVersions(collector: h0_2.b): Nothing {
        (delegate as MutableStateFlow<IntArray>).collect(collector)
    }

    fun getBoolean(key: String): Boolean {
        val value = getParam(key)
        // This is true for "1" or any casing of "true". It is false for null or any other value.
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    fun getInteger(key: String): Int? {
        val value = getParam(key)
        // An absent or empty value returns null without a warning. A non-numeric value returns
        // null with a warning.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value)
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripGcmPrefix(key) + "(" + value + ") into an int")
                return null
            }
        }
        return null
    }

    fun getJSONArray(key: String): JSONArray? {
        val value = getParam(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONArray(value)
            } catch (e: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripGcmPrefix(key) + ": " + value + ", falling back to default")
                return null
            }
        }
        return null
    }

    fun unlock() {
        (delegate as ReentrantLock).unlock()
    }

    fun getLocalizedString(resources: Resources, packageName: String?, key: String): String? {
        val value = getParam(key)
        // A literal value wins over the localized form. For key "gcm.n.title", the fallbacks read
        // "gcm.n.title_loc_key" and "gcm.n.title_loc_args".
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        val locKey = getParam(key + "_loc_key")
        if (!TextUtils.isEmpty(locKey)) {
            val identifier = resources.getIdentifier(locKey, "string", packageName)
            // getIdentifier returns 0 when no string resource has that name.
            if (identifier == 0) {
                Log.w(
                    "NotificationParams",
                    stripGcmPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used."
                )
                return null
            }
            val array = getJSONArray(key + "_loc_args")
            val args: Array<String?>?
            if (array == null) {
                args = null
            } else {
                val length = array.length()
                val values = arrayOfNulls<String>(length)
                for (i in 0 until length) {
                    // optString turns non-string elements into their string form.
                    values[i] = array.optString(i)
                }
                args = values
            }
            if (args == null) {
                return resources.getString(identifier)
            }
            try {
                return resources.getString(identifier, *args)
            } catch (e: MissingFormatArgumentException) {
                Log.w(
                    "NotificationParams",
                    "Missing format argument for " + stripGcmPrefix(key) + ": " + Arrays.toString(args) +
                        " Default value will be used.",
                    e
                )
                return null
            }
        }
        return null
    }

    fun getParam(key: String): String? {
        var lookupKey = key
        val notificationParams: BaseBundle = delegate as Bundle
        // The legacy key is tried only when the key is absent and has the gcm.n. prefix. For
        // example, "gcm.n.body" falls back to "gcm.notification.body". If neither key exists, the
        // result is null.
        if (!notificationParams.containsKey(lookupKey) && lookupKey.startsWith("gcm.n.")) {
            val legacyKey = if (!lookupKey.startsWith("gcm.n.")) {
                lookupKey
            } else {
                lookupKey.replace("gcm.n.", "gcm.notification.")
            }
            if (notificationParams.containsKey(legacyKey)) {
                lookupKey = legacyKey
            }
        }
        return notificationParams.getString(lookupKey)
    }

    // Bumps the version of every observed table whose index is in tableIds.
    fun incrementVersions(tableIds: Set<Int>) {
        if (!tableIds.isEmpty()) {
            var versions: MutableStateFlow<IntArray>
            var current: IntArray
            var updated: IntArray
            // This is a compare-and-set retry loop. A fresh array is built on every pass, so
            // readers never see a half-updated array. The new reference always differs, so
            // collectors are notified. For example, [0,3,1] with tableIds {1,5} becomes [0,4,1],
            // and out-of-range ids are ignored.
            do {
                @Suppress("UNCHECKED_CAST")
                versions = delegate as MutableStateFlow<IntArray>
                current = versions.value
                val length = current.size
                updated = IntArray(length)
                for (i in 0 until length) {
                    updated[i] = if (tableIds.contains(i)) current[i] + 1 else current[i]
                }
            } while (!versions.compareAndSet(current, updated))
        }
    }

    // Copy of the params keeping only analytics keys and "from".
    fun paramsForAnalytics(): Bundle {
        val source = delegate as Bundle
        val bundle = Bundle(source)
        // The loop iterates the source's keys and removes from the copy, so the set being iterated
        // is never modified. For example, {"google.c.a.e", "from", "gcm.n.body"} keeps only the
        // first two.
        for (key in source.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    companion object {
        // Key without the gcm.n. prefix, as shown in log messages.
        @JvmStatic
        fun stripGcmPrefix(key: String): String {
            // 6 is the length of "gcm.n.".
            return if (key.startsWith("gcm.n.")) key.substring(6) else key
        }

        @JvmStatic
        fun isSilentNotification(data: Bundle): Boolean {
            // Both the gcm.n. key and its gcm.notification. form are accepted.
            return "1" == data.getString("gcm.n.e") ||
                "1" == data.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }
    }
}
