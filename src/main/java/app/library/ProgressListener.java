/*
 * Download progress callback that stores the byte counts on its DownloadTask. It then pushes the
 * downloader's overall progress, not the raw counts, to the item through updateProgress with
 * false.
 */
package app.library;

import app.download4.DownloadTask;

public final class ProgressListener implements DownloadTask.ProgressListener {

	public final MyLibraryItemDownloader.DownloadTask state;

	public ProgressListener(MyLibraryItemDownloader.DownloadTask state) {
		this.state = state;
	}
	
	@Override
	public final void onProgress(long downloadedBytes, long totalBytes) {
		state.downloadedBytes = downloadedBytes;
		state.totalBytes = totalBytes;
		MyLibraryItemDownloader downloader = state.downloader;
		downloader.item.updateProgress(downloader.getDownloadProgress(), false);
	}
}
