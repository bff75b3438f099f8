/*
 * Stores the <text> element's file attribute as the zip entry name that Article.getTextLines later
 * opens for this article.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class ArticleTextFileListener implements StartElementListener {
	final Article.Loader loader;
	ArticleTextFileListener(Article.Loader loader) {
		this.loader = loader;
	}
	
	@Override
	public void start(Attributes attributes) {
		loader.mArticle.mTextFileName = attributes.getValue("file"); 
	}
}
