/*
 * Downloads and unpacks the zipped resource bundles listed in OnlineViewResource.resourcesByName,
 * as the Completable source that ResourceUrlDownloader.createTask wraps. subscribe first loads
 * base URLs, and that result picks between fetching each pending URL over HTTP and opening a
 * same-named file from the app's bundled assets. It then walks every enabled resource whose saved
 * value is older than its base URL, or that is not yet downloaded. The first URL that yields a
 * stream is unpacked into the resource's directory, and its base URL is stored as the saved value
 * in the downloader's preferences. Failures are logged, never emitted, and the emitter always
 * completes.
 */
package app.onlineview

import android.text.TextUtils
import android.os.Handler
import android.os.Looper
import app.cache.file.IoUtils
import app.data.BaseUrlLoader
import app.data.ImageUrls
import app.download2.mapResult
import app.ui2.StorageUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import logging.Logger
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ResourceDownloadTask(private val downloader: ResourceUrlDownloader, private val force: Boolean) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // Holding the resourcesByName lock keeps concurrent runs from extracting into the same
        // directories or racing on savedValue.
        synchronized(OnlineViewResource.resourcesByName) {
            try {
                // Returning from inside the try still runs the finally below, so a disposed run
                // also calls onComplete.
                if (emitter.isDisposed) {
                    return@subscribe
                }

                // True selects HTTP downloads; false, which is also used when loading throws,
                // selects the bundled assets.
                val useTempUrlLoader = try {
                    BaseUrlLoader.loadBaseUrls(downloader.context, force)
                } catch (e: Throwable) {
                    Logger.error(e)
                    false
                }

                // Only a non-forced run refreshes thumbnail URLs for the active service, and a
                // failure there is logged without stopping the resource pass.
                if (!force) {
                    try {
                        val service = downloader.serviceManager.activeService
                        if (service != null) {
                            ImageUrls.getThumbnailUrls(service).mapResult()
                        }
                    } catch (e: Throwable) {
                        Logger.error(e)
                    }
                }

                if (emitter.isDisposed) {
                    return@subscribe
                }

                // Disposal is checked again before each resource, so a cancelled run stops between
                // resources rather than in the middle of a download.
                for (s in OnlineViewResource.resourcesByName.values) {
                    if (emitter.isDisposed) {
                        return@subscribe
                    }
                    if (s.isEnabled()) {
                        val KeyV = s.mSaved
                        val baseUrl = s.mBaseUrl
                        // Strings that are equal ignoring case skip the numeric check; otherwise
                        // an update is needed only when the saved value compares lower, e.g. saved
                        // 1.2 against 1.10.
                        val updateRequired = !KeyV.equals(baseUrl, ignoreCase = true) && isOlderVersion(KeyV, baseUrl)
                        if (updateRequired || !s.isDownloaded) {
                            // Copies the pending URLs under their own lock so the loop below
                            // iterates a fixed snapshot.
                            val list = synchronized(s.mPendingUrls) { ArrayList<String>(s.mPendingUrls as List<String>) }
                            for (url in list) {
                                if (!TextUtils.isEmpty(url)) {
                                    var connection: HttpURLConnection? = null
                                    var stream: InputStream? = null
                                    var responseCode = 0
                                    if (useTempUrlLoader) {
                                        try {
                                            connection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
                                            // Any failure while opening the connection skips to
                                            // the next URL.
                                            responseCode = connection.responseCode
                                        } catch (e: Throwable) {
                                            Logger.error(e)
                                            connection?.disconnect()
                                            continue
                                        }
                                    } else {
                                        // Only the last path segment of the URL is used, looked up
                                        // under resources/ in the assets; a missing file is only
                                        // warned about and leaves stream null.
                                        val file = File(URL(url).file)
                                        try {
                                            stream = downloader.context.assets.open("resources/" + file.name)
                                        } catch (e: FileNotFoundException) {
                                            Logger.warn("Unable to find $file")
                                        } catch (e: Throwable) {
                                            Logger.error(e)
                                        }
                                    }

                                    // A non-200 network response, or an asset that could not be
                                    // opened, moves on to the next URL.
                                    if (responseCode != HttpURLConnection.HTTP_OK && stream == null) {
                                        connection?.disconnect()
                                        continue
                                    }

                                    // The bundle is staged in a temp file, which the finally below
                                    // deletes whether extraction succeeds or fails.
                                    val zipFile = File.createTempFile(s.mName, "zip", StorageUtils.getSubdirectory("temp"))
                                    try {
                                        if (connection != null) {
                                            val inputStream = connection.inputStream
                                            try {
                                                IoUtils.copyToFile(inputStream, zipFile.absolutePath)
                                            } finally {
                                                IoUtils.closeQuietly(inputStream)
                                                connection.disconnect()
                                            }
                                        } else {
                                            IoUtils.copyToFile(stream!!, zipFile.absolutePath)
                                        }
                                        IoUtils.extractZip(zipFile, s.resourceDir, ArrayList())
                                    } catch (e: Throwable) {
                                        Logger.error(e)
                                        // A failed copy or extraction tries the next URL and
                                        // leaves the saved value unchanged.
                                        continue
                                    } finally {
                                        IoUtils.closeQuietly(stream)
                                        zipFile.delete()
                                    }

                                    val nameCopy = s.mName
                                    // A CacheClearer is posted to the main thread only after one
                                    // of these two bundles has been unpacked.
                                    if (nameCopy == "online-view-files" || nameCopy == "dialogs") {
                                        Handler(Looper.getMainLooper()).post(CacheClearer())
                                    }

                                    // Recording the base URL as saved makes the version check
                                    // above skip this resource on later runs, and the break means
                                    // the first working URL wins.
                                    s.mSaved = s.mBaseUrl
                                    downloader.preferences.edit().putString(s.mName, s.mSaved).apply()
                                    break
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Errors are logged rather than passed to onError, so subscribers only ever see
                // completion.
                Logger.setTag("ResourceUrlDownloader")
                Logger.error(e)
            } finally {
                emitter.onComplete()
            }
        }
    }

    // Compares dot-separated version strings part by part; missing or empty parts count as 0.
    private fun isOlderVersion(savedValue: String, baseUrl: String): Boolean {
        val oldVersion = savedValue.split("\\.".toRegex())
        val newVersion = baseUrl.split("\\.".toRegex())
        val maxVersionSize = Math.max(oldVersion.size, newVersion.size)

        for (i in 0 until maxVersionSize) {
            val currentOldVersion = if (i < oldVersion.size && !TextUtils.isEmpty(oldVersion[i])) {
                try {
                    oldVersion[i].toInt()
                } catch (e: NumberFormatException) {
                    // A non-numeric part is logged and also counts as 0.
                    0.apply { Logger.logException(e) }
                }
            } else {
                0
            }

            val currentNewVersion = if (i < newVersion.size && !TextUtils.isEmpty(newVersion[i])) {
                try {
                    newVersion[i].toInt()
                } catch (e: NumberFormatException) {
                    0.apply { Logger.logException(e) }
                }
            } else {
                0
            }

            if (currentOldVersion != currentNewVersion) {
                // The first differing part decides the result: 1.2.9 against 1.3 gives 2 < 3, so
                // true, while 1.2 against 1.2.0 matches in every part and gives false.
                return currentOldVersion < currentNewVersion
            }
        }
        return false
    }

}
