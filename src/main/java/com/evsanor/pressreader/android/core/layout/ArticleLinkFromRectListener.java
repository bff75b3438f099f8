/*
 * Parses the text of a <rect> inside <fromCrossLinkArticle> and sets it on the backward link that
 * the start listener created. Text for which LayoutRect.parse returns null is ignored.
 */
package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import android.sax.EndTextElementListener;

class ArticleLinkFromRectListener implements EndTextElementListener {
	final Article.Loader loader;
	ArticleLinkFromRectListener(Article.Loader loader) {
		this.loader = loader;
	}

	@Override
	public void end(String body) {
		LayoutRect rect = LayoutRect.parse(body);
		if (rect != null) {
			loader.mArticle.mArticleLinkFrom.setRect(rect);
		}		
	}
}
