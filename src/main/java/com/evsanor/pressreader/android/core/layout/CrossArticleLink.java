package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import java.util.UUID;

/**
 * A continuation link from an article to another article of the same issue (the layout's
 * article-link-from / article-link-to element): the linked article's id and the link's area.
 */
public final class CrossArticleLink {
	final Article mOwner;
	final UUID mArticleId;
	LayoutRect mRect;

	CrossArticleLink(Article owner, UUID articleId) {
		mOwner = owner;
		mArticleId = articleId;
	}

	public void setRect(LayoutRect rect) {
		mRect = rect;
	}

	/** The linked article, looked up in the owner's issue; null when the issue has no such article. */
	public Article getArticle() {
		Issue issue = mOwner.getIssue();
		return issue == null ? null : issue.getArticle(mArticleId);
	}
}
