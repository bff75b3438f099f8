/*
 * On each <toCrossLinkPage> start, sets the current article's page link from its PageNo attribute.
 * Integer.parseInt throws on a missing or non-numeric value.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class ArticlePageLinkStartListener implements StartElementListener {
	final Article.Loader loader;
	ArticlePageLinkStartListener(Article.Loader loader) {
		this.loader = loader;
	}
	@Override
	public void start(Attributes attributes) {		
		loader.mArticle.mPageLinkTo = new CrossPageLink(loader.mArticle, 
				Integer.parseInt(attributes.getValue("PageNo")));
	}
}
