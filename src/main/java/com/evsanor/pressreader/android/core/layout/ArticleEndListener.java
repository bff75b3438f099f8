/*
 * Finishes an <article> element. It moves each child loader's parsed text block and the image list
 * onto the loader's current article, resets those shared loaders for the next article and appends
 * the article to the loader's list.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.EndElementListener;

import java.util.ArrayList;

class ArticleEndListener implements EndElementListener {
	final Article.Loader loader;
	private final TextBlock.Loader title;
	private final TextBlock.Loader subtitle;
	private final TextBlock.Loader copyright;
	private final TextBlock.Loader byline;
	private final TextBlock.Loader subsection;
	private final Image.Loader images;

	ArticleEndListener(Article.Loader loader, TextBlock.Loader title, TextBlock.Loader subtitle,
			TextBlock.Loader copyright, TextBlock.Loader byline, TextBlock.Loader subsection, Image.Loader images) {
		this.loader = loader;
		this.title = title;
		this.subtitle = subtitle;
		this.copyright = copyright;
		this.byline = byline;
		this.subsection = subsection;
		this.images = images;
	}

	@Override
	public void end() {

		// Each value is read before its loader is reset, because the same loaders are reused for
		// every article.
		loader.mArticle.mTitle = title.getTextBlock();
		title.reset();
		
		loader.mArticle.mSubtitle = subtitle.getTextBlock();
		subtitle.reset();
		
		loader.mArticle.mCopyright = copyright.getTextBlock();
		copyright.reset();

		loader.mArticle.mByline = byline.getTextBlock();
		byline.reset();

		loader.mArticle.mSubsection = subsection.getTextBlock();
		subsection.reset();
		
		loader.mArticle.mImages = images.getImages();
		images.reset();
		
		// add to list
		if (loader.mArticles == null) {
			// The list is created lazily on the first finished article, which is why getArticles
			// returns null before then.
			loader.mArticles = new ArrayList<Article>();
		}
		
		// A missing <title> gives an empty TextBlock rather than null, so getTitle returns an
		// object. The other text fields may stay null.
		if (loader.mArticle.mTitle == null) {
			loader.mArticle.mTitle = new TextBlock();
		}
		
		loader.mArticles.add(loader.mArticle);
	}
}
