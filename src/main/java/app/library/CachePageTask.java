/*
 * Background task that asks the app's RSS provider to index the downloader's item; any Throwable
 * from that call is logged and not rethrown.
 */
package app.library;

import app.di5.AppContainer;
import app.ui2.TaskExecutor;
import logging.Logger;

public final class CachePageTask extends TaskExecutor.CancellableTask {

	public final MyLibraryItemDownloader source;

	public CachePageTask(MyLibraryItemDownloader source) {
		this.source = source;
	}

	@Override
	public final void run() {
		try {
			AppContainer.getInstance().getRssProvider().indexIssue(source.item);
		} catch (Throwable e) {
			Logger.logError(e);
		}
	}
}
