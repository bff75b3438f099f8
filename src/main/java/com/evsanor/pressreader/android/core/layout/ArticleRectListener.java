package com.evsanor.pressreader.android.core.layout;

import android.sax.EndTextElementListener;

class ArticleRectListener implements EndTextElementListener {
	final Article.Loader loader;
	ArticleRectListener(Article.Loader loader) {
		this.loader = loader;
	}
	
	@Override
	public void end(String body) {
		LayoutRect rect = LayoutRect.create(body);
		if (rect != null) {
			loader.mArticle.mRects.add(rect);
		}		
	}
}
