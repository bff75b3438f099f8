/*
 * Stores the parsed <rect> text as the current image's rect. A later <rect> replaces it, and a
 * null from parse is stored as is.
 */
package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import android.sax.EndTextElementListener;

class ImageRectListener implements EndTextElementListener {
	final Image.Loader loader;
	ImageRectListener(Image.Loader loader) {
		this.loader = loader;
	}
	
	@Override
	public void end(String body) {
		loader.mImage.mRect = LayoutRect.parse(body);
	}
}
