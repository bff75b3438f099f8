/*
 * Collects a logcat dump and the app's log files into a temporary zip, then hands that zip, with
 * the general info's logKey, to CollectionUtils.copyLogs for a dated file under the logs
 * subdirectory, which is returned.
 */
package app.logging

import app.cache.file.IoUtils
import app.device.logKey
import app.di5.AppContainer
import app.iam.CollectionUtils
import app.ui2.StorageUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date
import java.util.concurrent.Callable
import java.util.zip.ZipOutputStream

class LogExportTask : Callable<File> {
    override fun call(): File {
        val rawLogsFile = File(
            StorageUtils.getInternalDirectory(AppContainer.getInstance().appContext),
            System.currentTimeMillis().toString()
        )
        rawLogsFile.deleteOnExit()
        // logcat -d prints the current buffer and exits, so the read reaches its end; the dump
        // becomes the first zip entry, named logcat.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(rawLogsFile))).use { zipOut ->
            BufferedInputStream(Runtime.getRuntime()
                    .exec("logcat -d -v long")
                    .inputStream)
                    .use { logcat ->
                        IoUtils.addEntry(zipOut, "logcat", logcat)
                    }
            val logsDir = File(StorageUtils.getInternalDirectory(AppContainer.getInstance().appContext), "logs")
            // list returns null when the directory is missing, and then only the logcat entry is
            // written.
            logsDir.list(LogFileFilter())?.forEach { fileName ->
                FileInputStream(File(logsDir, fileName)).use { logFile ->
                    IoUtils.addEntry(zipOut, fileName, logFile)
                }
            }
        }
        val finalLogFile = File(StorageUtils.getSubdirectory("logs"), "Logs " + Date())
        try {
            CollectionUtils()
            CollectionUtils.copyLogs(rawLogsFile, finalLogFile, AppContainer.getInstance().generalInfo?.logKey)
        } finally {
            // The temporary zip is removed even when copyLogs throws.
            rawLogsFile.delete()
        }
        finalLogFile.deleteOnExit()
        return finalLogFile
    }
}
