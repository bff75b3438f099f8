/*
 * Callable that loads an issue's catalog name and then its layout, returning articleIndex. A
 * cached index is reused unless refresh is set.
 */
package app.library;

import java.util.concurrent.Callable;

import app.article.IssueLayout;

public final class PrepareArticlesCallable implements Callable {
	public final LibraryItem issue;
	public final boolean refresh;

	public PrepareArticlesCallable(LibraryItem issue, boolean refresh) {
		this.issue = issue;
		this.refresh = refresh;
	}

	@Override
	public final Object call() {
		final LibraryItem that = issue;
		
		// The catalog name is loaded on every call, even when the cached article index is
		// returned.
		that.loadCatalogName();
		
		if (that.articleIndex == null || refresh) {
	    	that.articleIndex = IssueLayout.load(that);
	    	// A null load leaves articleIndex null and sets size to 0.
	    	that.size = that.articleIndex != null ? that.articleIndex.getPages(false).size() : 0;
		}
		
		return that.articleIndex;
	}
}
