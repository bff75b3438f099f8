/*
 * On each <image> start, creates an Image with its regionguid attribute parsed as a UUID, which
 * throws if the attribute is missing or malformed. It then ties the image to the loader's current
 * article.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

class ImageStartListener implements StartElementListener {
	final Image.Loader loader;
	ImageStartListener(Image.Loader loader) {
		this.loader = loader;
	}

	@Override
	public void start(Attributes attributes) {
		loader.mImage = new Image();
		loader.mImage.mRegionGuid = UUID.fromString(attributes.getValue("regionguid"));
		loader.mImage.mArticle = loader.mSrcArticle;
	}
}
