/*
 * When an <image> closes, moves the caption and byline blocks onto the current image and resets
 * those loaders. It then appends the image to a list that is created on first use.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.EndElementListener;

import java.util.ArrayList;

class ImageEndListener implements EndElementListener {
	final Image.Loader loader;
	ImageEndListener(Image.Loader loader) {
		this.loader = loader;
	}
	
	@Override
	public void end() {
		loader.mImage.mCaption = loader.mSrcCaption.getTextBlock();
		loader.mSrcCaption.reset();
		
		loader.mImage.mByline = loader.mSrcByline.getTextBlock();
		loader.mSrcByline.reset();
		
		if (loader.mImages == null) {
			loader.mImages = new ArrayList<Image>(); 
		}
		
		loader.mImages.add(loader.mImage);		
	}
}
