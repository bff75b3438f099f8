/*
 * Background task that clears a catalog. It removes each item returned by copyItems from the
 * library and only then cleans the catalog's reported stats.
 */
package app.library;

import app.ui2.TaskExecutor;

public final class RefreshTask extends TaskExecutor.CancellableTask {

	public final MyLibraryCatalog owner;

	public RefreshTask(MyLibraryCatalog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		MyLibraryCatalog that = owner;
		
		for (LibraryItem item : that.copyItems()) {
			item.removeFromLibrary();
		}
		
		MyLibraryCatalog.cleanReportedStats(that);
	}
}
