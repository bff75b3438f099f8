/*
 * Downloads one file by trying each URL in a list in turn, resuming from the bytes already on disk
 * with an HTTP Range request and making up to three attempts per URL. The worker loop in run
 * writes the response body to the file and reports progress through an optional ProgressListener,
 * throttled to about once per second. It also posts IssueSnapshot events for the owning library
 * item and hands the outcome to the CompletionListener through notifyCompletion. cancel clears
 * both listeners, and run checks the cancelled flag between steps. Tasks order by descending
 * priority and are equal when they target the same file.
 */
package app.download4;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;


import app.bus.EventBus;
import app.cache.file.IoUtils;
import app.di5.AppContainer;
import app.events.IssueSnapshot;
import app.library.LibraryItem;
import logging.Logger;
import app.ui2.NetworkUtils;
import app.ui2.StorageUtils;
import app.ui2.TaskExecutor;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evsanor.pressreader.android.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class DownloadTask extends TaskExecutor.CancellableTask implements Comparable {
	public final int priority;
	/**
	 * Mirror URLs as Strings, tried in list order. The constructor replaces null with an empty
	 * list, so run skips the loop and goes straight to the final result check.
	 */
	public ArrayList/* <String> */ urls;
	public final File file;
	public final LibraryItem owner;
	public final AtomicReference<ProgressListener> progressListener = new AtomicReference<>();
	public final AtomicReference<CompletionListener> completionListener = new AtomicReference<>();
	/**
	 * Shared by all tasks. showToast drops a resource id equal to the last one shown, so the same
	 * message is not repeated until a different one appears.
	 */
	public volatile static int lastMessageResId = 0;

	public DownloadTask(int priority, ArrayList urls, File file, LibraryItem ownerFeed) {
		this.priority = priority;
		this.urls = urls;
		if (urls == null) {
			this.urls = new ArrayList<String>();
		}
		this.file = file;
		this.owner = ownerFeed;
	}

	/**
	 * Resolves the text from the application context and posts a TaskRunnable to a main-looper
	 * Handler, so it can be called from the download thread.
	 */
	public static void showToast(final int resourceID) {
		if (lastMessageResId == resourceID) {
			return;
		}
		lastMessageResId = resourceID;
		Handler handler = new Handler(Looper.getMainLooper());
		Context context = AppContainer.getInstance().appContext;
		String text = context.getString(resourceID);
		handler.post(new TaskRunnable(0, context, text));
	}

	@Override
	public final void run() {
		if (cancelled.get()) {
			return;
		}

		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		boolean hadError = false;

		for (int i = 0; i < urls.size(); i++) {
			URL url;
			if (cancelled.get()) {
				return;
			}
			try {
				// A malformed URL skips this mirror without setting hadError.
				url = new URL((String) urls.get(i));
			} catch (MalformedURLException e) {
				Logger.logError(e);
				continue;
			}

			HttpURLConnection urlConnection;
			BufferedOutputStream out = null;
			InputStream in = null;

			// up to 3 attempts per mirror
			for (int attempts = 0; attempts < 3; attempts++) {
				try {
					if (cancelled.get()) {
						return;
					}

					Logger.root.tag("DownloadTask");
					Logger.root.debug(file.getName() + " starting from " + url);

					urlConnection = null;
					out = null;
					in = null;

					// Bytes already on disk become the resume offset. For example, a 4000-byte
					// partial file sends "Range: bytes=4000-".
					long startTotalDataLength = file.exists() ? file.length() : 0;
					// Tags socket traffic from this thread with value 3 for TrafficStats
					// accounting.
					TrafficStats.setThreadStatsTag(0x3);
					try {
						urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
						urlConnection.setInstanceFollowRedirects(true);
						urlConnection.setRequestMethod("GET");
						urlConnection.setConnectTimeout(5 * 1000);
						urlConnection.setReadTimeout(90 * 1000);

						try {
							urlConnection.setRequestProperty("User-Agent",
									AppContainer.getInstance().generalInfo.userAgent);
						} catch (Exception ex) {
							Logger.logError(ex);
						}

						if (startTotalDataLength > 0) {
							urlConnection.setRequestProperty("Range",
									new StringBuilder().append("bytes=").append(startTotalDataLength)
											.append("-").toString());
						}

						urlConnection.connect();
						int responseCode = urlConnection.getResponseCode();
						if (cancelled.get()) {
							urlConnection.disconnect();
							return;
						}

						// A 404 leaves before hadError is set. If every mirror returns 404 for a
						// file named "index", the final check still reports success.
						if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
							urlConnection.disconnect();
							break; // try next mirror
						}

						// from here on, any retry or failure of this download counts as an error
						hadError = true;

						// A 416 while resuming means the server rejects the offset. Deleting the
						// file makes the next attempt start from zero, and each continue uses up
						// one of the three attempts.
						if (startTotalDataLength > 0 && responseCode == 416) {
							// broken file - delete and reload
							file.delete();
							urlConnection.disconnect();
							continue; // try the same mirror again
						} else if ((responseCode != HttpURLConnection.HTTP_OK) && (responseCode != HttpURLConnection.HTTP_PARTIAL)) {
							urlConnection.disconnect();
							continue; // try the same mirror again
						}

						if (startTotalDataLength > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
							// server doesn't understand Range header, it require to download from the begin again
							startTotalDataLength = 0;
						}

						long contentLength;
						// With 200, the total is the header length, or -1 if unknown. With 206 and
						// Content-Length 6000 at offset 4000, the total is 10000. With 206 and no
						// length, the total equals the offset.
						if ((responseCode == HttpURLConnection.HTTP_OK)) {
							contentLength = urlConnection.getContentLength();
						} else {
							if (urlConnection.getContentLength() == -1) {
								contentLength = startTotalDataLength;
							} else {
								contentLength = startTotalDataLength + urlConnection.getContentLength();
							}
						}
						// Nothing remains to fetch, for example a 206 with no length, or a 200
						// with length 0 and no partial file.
						if (contentLength == startTotalDataLength) {
							urlConnection.disconnect();
							notifyCompletion(true);
							return;
						}

						// The task stops without notifying completion when canUseMobileData()
						// returns true, the owner is not an OCP download, and priority is below
						// 10. The same test repeats after each progress report.
						boolean isWifiOnly = false;
						boolean isNetworkAllowed = NetworkUtils.canUseMobileData();
						if (isNetworkAllowed) {
							if (owner != null && owner.isOCPDownload) {
								isWifiOnly = false;
							} else {
								isWifiOnly = priority < 10;
							}
						}

						if (isWifiOnly) {
							urlConnection.disconnect();
							return;
						}

						byte buffer[] = new byte[65536];
						int len;
						long grandTotal = startTotalDataLength;
						long totalBytesDownloaded = 0;
						long lastCheck = 0;

						try {
							// Appends only when resuming. The 64 KiB stream buffer matches the
							// read buffer.
							out = new BufferedOutputStream(new FileOutputStream(file, startTotalDataLength != 0), 65536);
						} catch (FileNotFoundException e) {
							Logger.logError(e);
							showToast(R.string.error_storage_not_available);
							urlConnection.disconnect();
							return;
						}

						in = urlConnection.getInputStream();
						long startTime = System.currentTimeMillis();
						// Ends on end of stream or on cancellation, checked before each read.
						while (!cancelled.get() && (len = in.read(buffer)) >= 0) {
							out.write(buffer, 0, len);
							grandTotal += len;
							totalBytesDownloaded += len;
							ProgressListener listener = progressListener.get();
							if (listener != null) {

								// lastCheck starts at 0, so the first chunk always reports. After
								// that, reports come at least 1000 ms apart, except the chunk that
								// reaches contentLength. A skipped chunk also skips the network
								// recheck below.
								if (grandTotal != contentLength) {  //tail check
									long timeDiff = Math.abs(System.currentTimeMillis() - lastCheck);
									if (timeDiff < 1000) {
										continue;
									}
								}

								try {
									listener.onProgress(grandTotal, contentLength);
									if (owner != null) {
										EventBus.INSTANCE.post(new IssueSnapshot(owner));
									}
								} catch (Exception e) {
									Logger.logError(e);
								}
								lastCheck = System.currentTimeMillis();
								isNetworkAllowed = NetworkUtils.canUseMobileData();
								isWifiOnly = isNetworkAllowed && !(owner != null && owner.isOCPDownload)
										&& priority < 10;
								if (isWifiOnly) {
									// streams and connection are released in the finally block
									return;
								}
							}
						}
						if (cancelled.get()) {
							EventBus.INSTANCE.post(new IssueSnapshot(owner));
							return;
						} else {
							long totalWorkTime = System.currentTimeMillis() - startTime;

							Logger.root.tag("DownloadTask");
							// Speed in bytes per second is 1000 times bytes divided by elapsed ms.
							// For example, 2,000,000 bytes in 4000 ms gives 500,000. A zero
							// elapsed time avoids division by zero.
							Logger.root.debug(file.getName() + " downloaded in " + (totalWorkTime) + " ms with speed " +
									(totalWorkTime > 0 ? IoUtils.formatSpeed(1000 * totalBytesDownloaded / totalWorkTime) : "BLINK OF EYE") + "/s from " + url.toString());
						}

						// True only when the byte count matches the expected total, so an unknown
						// length (-1) reports failure.
						Boolean completionFlag = grandTotal == contentLength;
						try {
							out.flush();
							out.close();
						} catch (Throwable throwable) {
							Logger.logError(throwable);
						}

						IoUtils.closeQuietly(in);
						// Clearing out keeps the finally block from flushing and closing it a
						// second time.
						out = null; // already closed - skip it in the finally block
						urlConnection.disconnect();
						notifyCompletion(completionFlag);
						return;
					} catch (SocketTimeoutException ste) {
						Logger.root.tag("DownloadTask");
						Logger.root.warning(file.getName() + " from " + url.toString() + " " + ste.getMessage());
						if (AppContainer.getInstance().appContext != null && AppContainer.getInstance().getAppSettings().getBoolean("report_download_exceptions", false)) {
							AppContainer.getInstance().mediaPlayerProvider.reportException(ste);
						}

						try {
							// After a timeout, waits 30 s before the next attempt on the same
							// mirror. An interrupt ends the task without notifying completion.
							Thread.sleep(30 * 1000);
						} catch (InterruptedException e) {
							Logger.root.tag("DownloadTask");
							Logger.root.error(e);
							return;
						}
					} finally {
						if (out != null) {
							try {
								out.flush();
								out.close();
							} catch (Throwable throwable) {
								Logger.logError(throwable);
							}
						}
						IoUtils.closeQuietly(in);
						if (urlConnection != null)
							urlConnection.disconnect();
					}

				} catch (IOException ioe) {
					Logger.root.tag("DownloadTask");
					Logger.root.warning(file.getName() + " from " + url.toString() + " " + ioe.getMessage());
					if (AppContainer.getInstance().appContext != null && AppContainer.getInstance().getAppSettings().getBoolean("report_download_exceptions", false)) {
						AppContainer.getInstance().mediaPlayerProvider.reportException(ioe);
					}

					// On an I/O failure, the task stops with a toast if storage is unavailable or
					// has less than 1 MiB (1048576 bytes) free. Otherwise it moves to the next
					// mirror.
					boolean userPermitsInternal = AppContainer.getInstance().getUserSettings().preferences
							.getBoolean("PressReader.UseInternalMemory", false);
					boolean isStorageAvailable = userPermitsInternal ||
							(StorageUtils.externalAvailable && StorageUtils.externalWritable);
					long freeSpace = StorageUtils.getStorageBytes(StorageUtils.getStorageDirectory(true), false);

					if (owner != null) {
						owner.markDownloaded();
					}
					if (!isStorageAvailable) {
						showToast(R.string.error_storage_not_available);
						return;
					} else if (freeSpace < 1048576) {
						showToast(R.string.dlg_no_space_on_device);
						return;
					}
					break; // try next mirror
				} catch (Exception ex) {
					Logger.root.tag("DownloadTask");
					Logger.root.warning(file.getName() + " from " + url.toString() + " " + ex.getMessage());
					if (AppContainer.getInstance().appContext != null && AppContainer.getInstance().getAppSettings().getBoolean("report_download_exceptions", false)) {
						AppContainer.getInstance().mediaPlayerProvider.reportException(ex);
					}
					break; // try next mirror
				}
			}
		}

		// Reached only after every mirror has been tried. The result is success only when no error
		// was recorded and the file is named "index".
		if (hadError || !file.getName().equals("index")) {
			notifyCompletion(false);
		} else {
			notifyCompletion(true);
		}
	}

	@Override
	public final int compareTo(Object v) {
		// Compares the other task's priority against this one, so the order is reversed. A task
		// with priority 10 compared with one of 5 returns -1 and sorts first.
		return Integer.valueOf(((DownloadTask) v).priority).compareTo(priority);
	}

	@Override
	public final void cancel() {
		// Clearing the listeners makes later progress reports and notifyCompletion calls do
		// nothing.
		super.cancel();
		progressListener.set(null);
		completionListener.set(null);
	}

	/**
	 * invokes CompletionListener
	 *
	 * @param successful EXECUTED SUCCESSFULLY OR NOT
	 */
	public final void notifyCompletion(boolean successful) {
		// Reads the listener once, so a concurrent cancel cannot null it between the check and the
		// call. Exceptions thrown by the listener are logged rather than propagated.
		final CompletionListener l = completionListener.get();
		if (l != null) {
			try {
				l.onComplete(file, successful);
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
	}

	@Override
	public final boolean equals(Object v) {
		if (!(v instanceof DownloadTask)) {
			return false;
		}
		// Equality depends only on the target file, so two tasks for one file with different URLs
		// or priorities are equal. hashCode likewise uses only the file.
		return (file.equals(((DownloadTask) v).file));
	}

	@Override
	public final int hashCode() {
		return 17 * 31 + file.hashCode();
	}

	public interface ProgressListener {
		/**
		 * loaded includes any resumed offset. total can be -1 when the server sends no length.
		 */
		void onProgress(long loaded, long total);
	}

	public interface CompletionListener {
		void onComplete(File file, boolean isFileLoaded);
	}
}
