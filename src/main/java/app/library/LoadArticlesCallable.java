/*
 * Callable behind ExtendedIssue.loadPageObservable that loads the issue's layout into articleIndex
 * and returns it. It reuses a cached index unless force is set.
 */
package app.library;

import java.util.concurrent.Callable;

import app.article.IssueLayout;

public final class LoadArticlesCallable implements Callable {

	public final ExtendedIssue owner;
	public final boolean force;

	public LoadArticlesCallable(ExtendedIssue owner, boolean force) {
		this.owner = owner;
		this.force = force;
	}

	@Override
	public final Object call() {
		final LibraryItem that = owner;
		
		if (that.articleIndex == null || force) {
			that.articleIndex = IssueLayout.load(that);
			// When IssueLayout.load returns null, size drops to 0 and the callable returns null.
			that.size = that.articleIndex != null ? that.articleIndex.getPages(false).size() : 0;
		}

		return that.articleIndex;
	}
}
