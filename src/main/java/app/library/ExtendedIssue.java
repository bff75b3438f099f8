/*
 * Lays out an issue's files under the base directory by timestamp, and loads its article index on
 * a computation thread through LoadArticlesCallable. For timestamp T the paths are
 * issues/T/layout, issues/T/pages and issues/T/T.pdn.
 */
package app.library;

import io.reactivex.schedulers.Schedulers;
import java.io.File;

import io.reactivex.ObservableSource;

@SuppressWarnings("unchecked")
public final class ExtendedIssue extends LibraryItem {

	@Override
	public final File getLayoutDir() {
		return new File(getBaseDir(true), "issues/" + getTimestamp() + "/layout");
	}

	@Override
	public final File getPagesDir() {
		return new File(getBaseDir(true), "issues/" + getTimestamp() + "/pages");
	}

	@Override
	public final File getPdfDir() {
		return new File(getBaseDir(true), "issues/" + getTimestamp() + "/" + getTimestamp() + ".pdn");
	}

	@Override
	public final io.reactivex.Single loadPageObservable(boolean force) {
		// SingleFromCallable runs nothing until subscription; subscribeOn then moves the layout
		// load onto the computation scheduler.
		return new io.reactivex.internal.operators.single.SingleFromCallable<>(new LoadArticlesCallable(this, force)).subscribeOn(Schedulers.computation());
	}
}
