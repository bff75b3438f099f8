/*
 * On each <article> start, creates a fresh Article and sets its index, issue, current page and
 * AID. It then registers the article with the issue and points the image loader at it, so images
 * parsed inside attach to this article.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

class ArticleStartListener implements StartElementListener {
	private final Issue issue;
	private final Image.Loader images;
	final Article.Loader loader;
	
	ArticleStartListener(Article.Loader loader, Issue issue, Image.Loader images) {
		this.loader = loader;
		this.issue = issue;
		this.images = images;
	}

	@Override
	public void start(Attributes attributes) {
		loader.mArticle = new Article();
		
		// Post-increment, so the first article gets 0, the next 1, and so on until Loader.reset
		// sets the counter back to 0.
		loader.mArticle.mIdx = loader.mIdx++;
		loader.mArticle.mIssue = issue;
		loader.mArticle.mPage = loader.mPage;
		loader.mArticle.mArticleId = UUID.fromString(attributes.getValue("AID"));
		
		issue.addArticle(loader.mArticle);
		images.setArticle(loader.mArticle);
	}
}
