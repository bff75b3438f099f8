/*
 * Holds an article's image region: its region UUID, caption, byline and layout rect, with the page
 * and issue reached through the owning article. Its Loader registers start, rect and end listeners
 * on an <image> element and owns the caption and byline loaders. The listeners build one Image at
 * a time in mImage and collect the finished ones in mImages, which ArticleEndListener takes and
 * then resets.
 */
package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import android.sax.Element;

import java.util.List;
import java.util.UUID;

public class Image {
		Article mArticle;
		public Article getArticle() {
			return mArticle;
		}

		/**
		 * Goes through the owning article, so it needs mArticle, which ImageStartListener sets
		 * from mSrcArticle.
		 */
		public Page getPage() {
			return mArticle.getPage();
		}
		
		public Issue getIssue() {
			return getPage().getIssue();			
		}
		
		
		public static class Loader {
			Image mImage;
			/**
			 * Set per article by ArticleStartListener and copied into each new Image.
			 */
			Article mSrcArticle;
			
			List<Image> mImages = null;

			TextBlock.Loader mSrcCaption;
			TextBlock.Loader mSrcByline;
			
			public Loader(Element eleImage) {
				mSrcCaption = new TextBlock.Loader(eleImage.getChild("caption"));
				mSrcByline = new TextBlock.Loader(eleImage.getChild("byline"));
				
				eleImage.setStartElementListener(new ImageStartListener(this));
				eleImage.getChild("rect").setEndTextElementListener(new ImageRectListener(this));			
				eleImage.setEndElementListener(new ImageEndListener(this));
			}
			
			/**
			 * Drops only the collected list. mSrcArticle stays until the next setArticle call.
			 */
			public void reset() {
				mImages = null;
			}

			public List<Image> getImages() {
				return mImages;
			}

			public void setArticle(Article article) {
				mSrcArticle = article;
			}
		}

		UUID mRegionGuid; // REGIONGUID
		public UUID getRegionGuid() {
			return mRegionGuid;
		}
		
		TextBlock mCaption;
		public TextBlock getCaption() {
			return mCaption;
		}
		
		TextBlock mByline;
		public TextBlock getByline() {
			return mByline;
		}
		
		LayoutRect mRect;
		public LayoutRect getRect() {
			return mRect;
		}

		Image() {}
}
