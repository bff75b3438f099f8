/*
 * Works out the device's identity and client description when it is built. The constructor reads
 * the Android id and starts an advertising-id lookup off the main thread. It then reads the
 * package version and network operator and settles the affiliation. Next it detects an app update
 * by comparing the build version with the one stored last launch, and resolves the device id.
 * resolveDeviceId walks a chain of id sources and hands the chosen id to updateUserIds, which
 * derives userId and its MD5 hash. Properties declared below the init block are set after it runs,
 * so they see the values it assigned.
 */
package app.device

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import logging.Logger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.core.content.ContextCompat
import io.reactivex.schedulers.Schedulers
import app.ui2.MutableRef
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.evsanor.pressreader.android.R
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.zip.ZipFile

class DeviceIdentifier(val context: Context) {
    /**
     * These preferences hold DeviceId.Value, DeviceId.Algorithm, savedAffiliation and
     * InstallKey.Value.
     */
    val preferences = context.getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE)
    val deviceIdIncludesPackage: Boolean = context.resources.getBoolean(R.bool.device_id_includes_package)
    /**
     * Set in init by parsing a string resource, where only "true" in any case counts as true.
     * updateUserIds uses it.
     */
    val appendPackageToUserId: Boolean

    @JvmField val osVersion = Build.VERSION.RELEASE
    @JvmField val manufacturer = Build.MANUFACTURER
    @JvmField val model = Build.MODEL
    /** The name the device signs in under (prefilled in the sign-in forms): its model. */
    @JvmField val clientName: String = model
    val packageName = context.packageName
    /** The file provider's authority (the manifest's provider is the package name + ".fileprovider"). */
    @JvmField val authority: String = "$packageName.fileprovider"
    val androidId: String?
    @JvmField var deviceId: String? = null
    /**
     * The id source: 0 is none yet, 1 is telephony, 3 is the Android id and 5 is a random UUID.
     * The stored value sets how far down the chain resolveDeviceId starts.
     */
    var deviceIdAlgorithm = 0
    val unknownValue: String = "null"
    @JvmField var userId: String? = null
    var userIdHash: String? = null
    // Set from the advertising id lookup started in init; null until it answers.
    var advertisingId: String? = null
    @JvmField val userAgent: String
    val versionInfo: String
    @JvmField val appVersion: String
    /**
     * Stays -1 when the package info can't be read.
     */
    var appBuildVersion: Long = -1
    @JvmField val operatorName: String
    @JvmField var affiliation: String
    @JvmField val serviceName: String = context.getString(R.string.service_name)
    /** The app's default (main) service name, sent with the client info and flagging the registered service. */
    @JvmField val defaultServiceName: String = serviceName
    @JvmField val mainServiceName: String = serviceName
    // The key the services cache files this app's own service under: its service name.
    val serviceKey: String get() = serviceName
    val updateDetected: Boolean

    init {
        // The resource value is only a starting point; loadAffiliation may replace it.
        affiliation = context.resources.getString(R.string.affiliation_postloaded)
        appendPackageToUserId = java.lang.Boolean.parseBoolean(context.getString(R.string.user_id_package_append))
        androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        // A result of 0 means Play services are usable. Only then is the lookup run on the io
        // scheduler, with its result written on the main thread.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
            Single.fromCallable(BackgroundTaskCallable(0, this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { id -> advertisingId = id as String? }
        }

        val packageInfo = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger.d(ex)
            null
        }

        if (packageInfo != null) {
            var pVersion  = packageInfo.versionName ?: ""
            val isSdkMode = context.resources.getBoolean(R.bool.sdk_mode)
            // In sdk_simplified or sdk_mode builds, the reported version is always "7.5", whatever
            // the installed version name is.
            pVersion = if (!context.resources.getBoolean(R.bool.sdk_simplified) && !isSdkMode) pVersion else "7.5"
            appVersion = pVersion
            appBuildVersion = packageInfo.versionCode.toLong()
        } else {
            val isSdkMode = context.resources.getBoolean(R.bool.sdk_mode)

            // Without package info, appBuildVersion stays -1 and appVersion is "7.5" in SDK
            // builds, else the literal "null".
            appVersion = if (context.resources.getBoolean(R.bool.sdk_simplified) || isSdkMode) "7.5" else unknownValue
        }

        operatorName = (context.getSystemService("phone") as TelephonyManager).networkOperatorName

        loadAffiliation()
        // Read after the affiliation and before resolveDeviceId, which depends on it.
        deviceIdAlgorithm = preferences.getInt("DeviceId.Algorithm", 0)
        val updatePreferences = context.getSharedPreferences("update_detection", Context.MODE_PRIVATE)
        // For example, a stored 120 against a current 121 gives true. With no stored key, an
        // existing device id means the app was installed before this tracking, so that counts as
        // an update too. A fresh install gives false.
        updateDetected = if (updatePreferences.contains("last_known_app_build_version")) {
            val lastKnownAppBuildVersion = updatePreferences.getLong("last_known_app_build_version", -10)
            lastKnownAppBuildVersion != appBuildVersion
        } else {
            preferences.getString("DeviceId.Value", null) != null
        }
        // Rewritten on every launch, so an update is reported only on the first launch after the
        // build changes.
        updatePreferences.edit().putLong("last_known_app_build_version", appBuildVersion).apply()
        resolveDeviceId()
        userAgent = String.format("PressReader/%s (Android %s; %s/%s) %s/%s", "null", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, packageName, appVersion)
        // With version 5.1 and build 1234, this gives "5.1/1234" and the package name on a second
        // line; Locale.US keeps the digits ASCII.
        versionInfo = String.format(java.util.Locale.US, "%s/%s\n%s", appVersion, appBuildVersion, packageName)
    }

    /**
     * A saved affiliation wins outright. Otherwise the package flags decide where to look, and a
     * value found in an APK is saved for later launches.
     */
    private fun loadAffiliation() {
        val affiliationHolder = MutableRef(preferences.getString("savedAffiliation", null))
        if (TextUtils.isEmpty(affiliationHolder.value)) {
            try {
                val packageManager = context.packageManager

                val applicationInfo = packageManager.getApplicationInfo(context.packageName, 32768)

                if ((applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    // An updated system app takes its affiliation from the preinstalled APK
                    val dir = File("/system/app")
                    // dir.list is null if the directory can't be read. Otherwise it holds only the
                    // names the filter accepted, so the asset fallback sees just the archives
                    // whose resource read failed.
                    val apkFiles = dir.list(ApkFilter(affiliationHolder, packageManager, context))

                    if (TextUtils.isEmpty(affiliationHolder.value)) {
                        readSystemAffiliation(dir, apkFiles, affiliationHolder)
                    }
                } else if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // The preloaded value is not saved, because the holder stays empty; it is
                    // picked again on each launch.
                    affiliation = context.getString(R.string.affiliation_preloaded)
                }
                if (!TextUtils.isEmpty(affiliationHolder.value)) {
                    affiliation = affiliationHolder.value ?: ""
                    preferences.edit().putString("savedAffiliation", affiliation).apply()
                }
            } catch (e: Exception) {
                // Any failure leaves the affiliation as it was set so far.
                Logger.d(e)
            }
        } else affiliation = affiliationHolder.value ?: ""
    }

    /**
     * Opens each name as a zip file and takes the first line of assets/affiliation_system.txt from
     * the first archive that has it. Archives without the entry are closed inside the loop. The
     * matching archive and its reader stay open until finally closes them.
     */
    private fun readSystemAffiliation(dir: File, apkFiles: Array<String>?, affiliationHolder: MutableRef<String?>) {
        if (apkFiles != null) {
            var reader: BufferedReader? = null
            var zipFile: ZipFile? = null

            try {
                for (filename in apkFiles) {
                    val file = ZipFile(File(dir, filename).absolutePath)
                    zipFile = file
                    val entry = file.getEntry("assets/affiliation_system.txt")
                    if (entry != null) {
                        reader = BufferedReader(InputStreamReader(file.getInputStream(entry)))
                    }
                    if (reader != null) {
                        // readLine gives null for an empty entry, which leaves the holder empty.
                        affiliationHolder.value = reader.readLine()
                        break
                    }
                    file.close()
                }
            } catch (ignored: Exception) {
                Logger.d(ignored)
            } finally {
                try {
                    reader?.close()
                } catch (ex: IOException) {
                    Logger.d(ex)
                }
                try {
                    zipFile?.close()
                } catch (ex: IOException) {
                    Logger.d(ex)
                }
            }
        }
    }

    fun updateUserIds() {
        // The contains check stops the suffix from being added twice on repeated calls. With id
        // "abc" and package "com.x", the id becomes "abc_com.x" if deviceIdIncludesPackage is set,
        // else "abc.com.x" if appendPackageToUserId is set, else it is left as is.
        deviceId?.takeIf { !it.contains(packageName) }?.let {
            if (deviceIdIncludesPackage) {
                deviceId = it + "_" + packageName
            } else if (appendPackageToUserId) {
                deviceId = it + "." + packageName
            }
        }

        // A null deviceId yields "android_null".
        userId = "android_" + deviceId
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            // The userId is hashed behind a fixed salt prefix.
            messageDigest.update(("USER_ID_SALT_PLACEHOLDER$userId").toByteArray(Charsets.UTF_8))

            val digest = messageDigest.digest()
            var bigInt = BigInteger(1, digest).toString(16)
            // BigInteger drops leading zero bytes. A digest starting with 0x0F prints 31 hex
            // digits, so one '0' is prepended to reach 32.
            if (bigInt.length == digest.size * 2) {
                userIdHash = bigInt
            } else {
                // Pad the hex digest with leading zeros
                val sb = StringBuilder(digest.size * 2)
                var i = digest.size * 2 - bigInt.length
                while (i > 0) {
                    sb.append('0')
                    i--
                }

                bigInt = sb.append(bigInt).toString()
                userIdHash = bigInt
            }
        } catch (e: NoSuchAlgorithmException) {
            Logger.tag(DeviceIdentifier::class.java.name)
            // On failure, userIdHash keeps its previous value.
            Logger.e(e, "MD5 algorythm is not supported")
        }
    }

    /**
     * String.hashCode of the id, or 0 when there is none.
     */
    val deviceIdHash: Int get() = deviceId?.hashCode() ?: 0

    // Tries the stored id, then the telephony id, then the Android id, then a random UUID
    fun resolveDeviceId(): Int {
        // A valid stored id is kept, and the stored algorithm is returned unchanged.
        deviceId = preferences.getString("DeviceId.Value", null)
        if (deviceId != null && isDeviceIdValid()) {
            updateUserIds()
            return deviceIdAlgorithm
        }

        // A stored algorithm of 1 or more skips telephony; for example, a stored 3 retries the
        // Android id and a stored 5 goes straight to a new UUID.
        if (deviceIdAlgorithm < 1) {
            if (context.packageManager.hasSystemFeature("android.hardware.telephony")) {
                // 0 is PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                    try {
                        deviceId = (context.getSystemService("phone") as TelephonyManager).deviceId
                        // The algorithm becomes 1 even if the id turns out invalid. An invalid id
                        // or a SecurityException falls through to the Android id.
                        deviceIdAlgorithm = 1
                        if (isDeviceIdValid()) {
                            updateUserIds()
                            return deviceIdAlgorithm
                        }
                    } catch (ex: SecurityException) {
                        Logger.d(ex)
                    }
                }
            }
        }

        if (deviceIdAlgorithm < 3) {
            deviceId = androidId
            deviceIdAlgorithm = 3
            if (isDeviceIdValid()) {
                updateUserIds()
                return deviceIdAlgorithm
            }
        }

        if (deviceIdAlgorithm <= 5) {
            // A fresh UUID, which always passes isDeviceIdValid, so no check follows.
            deviceId = UUID.randomUUID().toString()
            deviceIdAlgorithm = 5
        }

        updateUserIds()
        return deviceIdAlgorithm
    }

    // An id made only of zeros and blanks, or reading "unknown", is not valid
    fun isDeviceIdValid(): Boolean {
        // Zeros become blanks before trimming, so "000000000000000" trims to empty and is invalid.
        // "Unknown" is also invalid, while "0a0" trims to "a" and is valid. The trim also drops
        // control characters.
        return deviceId?.let { id ->
            val trimmed = id.replace('0', ' ').trim { it <= ' ' }
            trimmed.isNotEmpty() && !trimmed.equals("unknown", ignoreCase = true)
        } ?: false
    }

    var pendingId: String? = null

    // The vendor id sent with requests is the Android id (see IssuesFetcher).
    val vendorId: String? get() = androidId

    val versionName: String get() = appVersion

    /** The client info's version (the app version). */
    @JvmField val version: String = appVersion

    /** The client info's system platform. */
    @JvmField val platform: String = "Android $osVersion"

    /** This installation's key: made once, on the first run, and kept in the preferences. */
    @JvmField val installKey: String = preferences.getString("InstallKey.Value", null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString("InstallKey.Value", it).apply() }

    /** The client number sent with a service's authentication: the device id's hash. */
    fun getClientNumber(): Int = deviceIdHash

    fun clientNumber(): Int = deviceIdHash
}

/** The key LogExportTask hands to CollectionUtils.copyLogs; nothing in this build sets one. */
val DeviceIdentifier?.logKey: String? get() = null
