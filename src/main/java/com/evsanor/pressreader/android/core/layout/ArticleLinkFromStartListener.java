/*
 * On each <fromCrossLinkArticle> start, sets the current article's backward link from the
 * element's AID attribute. UUID.fromString throws on a missing or malformed value.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

class ArticleLinkFromStartListener implements StartElementListener {
	final Article.Loader loader;
	ArticleLinkFromStartListener(Article.Loader loader) {
		this.loader = loader;
	}

	@Override
	public void start(Attributes attributes) {		
		loader.mArticle.mArticleLinkFrom = new CrossArticleLink(loader.mArticle, 
				UUID.fromString(attributes.getValue("AID")));
	}
}
