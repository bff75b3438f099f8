/*
 * A FilenameFilter run while a directory is listed. For each .apk name, and only while the shared
 * holder is still empty, it parses the archive. If the archive's package matches this app, it
 * reads the archive's affiliation_postloaded string into the holder. The holder is the real
 * result. accept answers true only when reading a matching archive throws, so the list the caller
 * gets holds just those names.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import logging.Logger
import app.ui2.MutableRef
import java.io.File
import java.io.FilenameFilter

// Reads the postloaded affiliation from the APK of this app; never selects a file itself
class ApkFilter(val affiliationHolder: MutableRef<String?>, val packageManager: PackageManager, val context: Context) : FilenameFilter {
    override fun accept(dir: File, filename: String): Boolean {
        if (filename.endsWith(".apk")) {
            // Once the holder has a value, later names skip parsing, so the first matching archive
            // wins.
            if (TextUtils.isEmpty(affiliationHolder.value)) {
                val filePath = File(dir, filename).absolutePath
                val info = packageManager.getPackageArchiveInfo(filePath, 0)
                if (info != null && info.packageName == context.packageName) {
                    try {
                        // The source paths are pointed at the archive file so that
                        // getResourcesForApplication loads that file's resources.
                        info.applicationInfo?.sourceDir = File(dir, filename).absolutePath
                        info.applicationInfo?.publicSourceDir = info.applicationInfo?.sourceDir

                        info.applicationInfo?.let {
                            val res = packageManager.getResourcesForApplication(it)
                            affiliationHolder.value = res.getString(res.getIdentifier("affiliation_postloaded", "string", info.packageName))
                        }
                    } catch (e: Exception) {
                        Logger.d(e)
                        return true
                    }
                }
            }
        }
        return false
    }
}
