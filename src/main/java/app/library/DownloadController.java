/*
 * Ties an item's loaded/unloaded lifecycle to the download service: loading starts a download
 * through the service client and unloading stops it, each with a debug log line.
 */
package app.library;

import logging.Logger;
import app.di5.AppContainer;

public final class DownloadController extends ItemOperation {

	public DownloadController(LibraryItem item) { super(item); }
	
	@Override
	public final void onLoaded() {
		Logger.Channel channel = Logger.channel;
		channel.tag("MyLibraryItemDownloadingViaService");
		channel.debug("startDownloadingProcess");
		AppContainer.getInstance().serviceClient.startDownload(((LibraryItem) item).modifiedTime);
	}

	@Override
	public final void onUnloaded() {
		Logger.Channel channel = Logger.channel;
		channel.tag("MyLibraryItemDownloadingViaService");
		channel.debug("stopDownloadingProcess");
		// Start and stop both pass the item's modifiedTime, so this stop call is keyed by the same
		// value the start call sent.
		AppContainer.getInstance().serviceClient.stopDownload(((LibraryItem) item).modifiedTime);
	}
}
