package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

/**
 * A link from an article to a page of the same issue (the layout's page-link element): the page
 * number and the link's area.
 */
public final class CrossPageLink {
	final Article mOwner;
	final int mPageNumber;
	LayoutRect mRect;

	CrossPageLink(Article owner, int pageNumber) {
		mOwner = owner;
		mPageNumber = pageNumber;
	}

	public void setRect(LayoutRect rect) {
		mRect = rect;
	}
}
