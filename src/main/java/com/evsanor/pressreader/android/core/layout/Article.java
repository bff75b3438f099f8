/*
 * Holds one article parsed from the layout XML: its issue, page, parse index, AID, layout rects,
 * text blocks, text entry name, images and cross links. Its Loader registers android.sax listeners
 * on an <article> element. Those listeners fill the loader's current mArticle while the element is
 * parsed and append it to the loader's list when the element closes. getTextLines and getImages
 * work on the whole chain of cross-linked articles from buildLinkedArticlesList, not just this
 * one.
 */
package com.evsanor.pressreader.android.core.layout;

import app.article.LayoutRect;

import android.sax.Element;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Article {
	public int getIdx() {
		return mIdx;
	}

	public Issue getIssue() {
		return mIssue;
	}
	
	public Page getPage() {
		return mPage;
	}

	/**
	 * Shared state for the listeners of one <article> element. mArticle is the article being
	 * built, mArticles collects the finished ones and mIdx numbers them in parse order. mPage is
	 * copied onto each new article, so setPage must be called before that page's articles start.
	 */
	public static class Loader {
		List<Article> mArticles = null;
		int mIdx = 0;

		/**
		 * The image loader is passed to both the start and end listeners. The start listener
		 * points it at the new article, and the end listener takes the images it collected.
		 */
		public Loader(Issue issue, Element eleArticle) {
			TextBlock.Loader titleLoader = new TextBlock.Loader(eleArticle.getChild("title"));
			TextBlock.Loader subtitleLoader = new TextBlock.Loader(eleArticle.getChild("subtitle"));
			TextBlock.Loader copyrightLoader = new TextBlock.Loader(eleArticle.getChild("copyright"));
			TextBlock.Loader bylineLoader = new TextBlock.Loader(eleArticle.getChild("byline"));
			TextBlock.Loader subsectionLoader = new TextBlock.Loader(eleArticle.getChild("subsection"));
			Image.Loader imageLoader = new Image.Loader(eleArticle.getChild("image"));
			
			eleArticle.setStartElementListener(new ArticleStartListener(this, issue, imageLoader));
//			<text> - file
	 		eleArticle.getChild("text").setStartElementListener(new ArticleTextFileListener(this));
//			<rect>
	 		eleArticle.getChild("rect").setEndTextElementListener(new ArticleRectListener(this));
//			<toCrossLinkArticle>
			Element eleLinkTo = eleArticle.getChild("toCrossLinkArticle");
			// The rect listener writes into the link object that this start listener creates, so
			// it relies on the link element having opened first.
			eleLinkTo.setStartElementListener(new ArticleLinkToStartListener(this));
			eleLinkTo.getChild("rect").setEndTextElementListener(new ArticleLinkToRectListener(this));
//			<fromCrossLinkArticle>
			Element eleLinkFrom = eleArticle.getChild("fromCrossLinkArticle");
			eleLinkFrom.setStartElementListener(new ArticleLinkFromStartListener(this));
			eleLinkFrom.getChild("rect").setEndTextElementListener(new ArticleLinkFromRectListener(this));
//			<toCrossLinkPage>
			Element elePageLinkTo = eleArticle.getChild("toCrossLinkPage");
			elePageLinkTo.setStartElementListener(new ArticlePageLinkStartListener(this));
			elePageLinkTo.getChild("rect").setEndTextElementListener(new ArticlePageLinkRectListener(this));
			
			eleArticle.setEndElementListener(new ArticleEndListener(this, titleLoader, subtitleLoader, 
				copyrightLoader, bylineLoader, subsectionLoader, imageLoader));
		}
		
		Page mPage;
		Article mArticle;
		public void setPage(Page page) {
			mPage = page;			
		}
		
		/**
		 * Clears the collected articles and restarts numbering at 0. mPage and mArticle are left
		 * unchanged.
		 */
		public void reset() {
			mArticles = null;
			mIdx = 0;
		}

		/**
		 * Returns null, not an empty list, until the first article element ends.
		 */
		public List<Article> getArticles() {
			return mArticles;
		}

		
	}
	
	Issue mIssue; 
	Page mPage;
	UUID mArticleId; // AID
	int mIdx;
	
	/**
	 * Rectangles from each direct <rect> child, in document order.
	 */
	List<LayoutRect> mRects = new ArrayList<LayoutRect>(); 
	
	TextBlock mTitle;
	TextBlock mSubtitle;
	TextBlock mCopyright;
	TextBlock mByline;
	TextBlock mSubsection;

	String mTextFileName;
	List<Image> mImages = new ArrayList<Image>(); 
	
	CrossArticleLink mArticleLinkFrom;
	CrossArticleLink mArticleLinkTo;
	CrossPageLink mPageLinkTo;

	Article() {}

	
	public String getArticleId() {
		return mArticleId.toString();
	}
	
	public UUID getArticleUID() {
		return mArticleId;
	}
	
	public TextBlock getTitle() {
		return mTitle;
	}

	public TextBlock getSubtitle() {
		return mSubtitle;
	}
	
	public TextBlock getCopyright() {
		return mCopyright;
	}

	public TextBlock getByline() {
		return mByline;
	}

	public TextBlock getSubsection() {
		return mSubsection;
	}

	public CrossArticleLink getArticleLinkFrom() {
		return mArticleLinkFrom;
	}

	public CrossArticleLink getArticleLinkTo() {
		return mArticleLinkTo;
	}

	public CrossPageLink getPageLinkTo() {
		return mPageLinkTo;
	}

	private static final int INPUT_BUFFER_SIZE = 1024 * 1;

	/**
	 * Opens the issue's layout zip and concatenates the lines of each linked article's text entry,
	 * in chain order. The zip is closed whether the method returns or throws.
	 */
	public List<String> getTextLines() throws IOException {
	    ZipFile zipFile = null;
	    BufferedReader reader = null;
	    
	    List<String> result = new ArrayList<String>();
	    
	    try {
	    	zipFile = new ZipFile(mIssue.getLayoutFile());
	    	for (Article linkedArticle : buildLinkedArticlesList()) {
	    		ZipEntry entry = zipFile.getEntry(linkedArticle.mTextFileName);
		    	reader = new BufferedReader(
		    			new InputStreamReader(zipFile.getInputStream(entry)), INPUT_BUFFER_SIZE); 
		    	
		    	String ln;
		        while ((ln = reader.readLine()) != null) {
		        	result.add(ln);
		        }
	    	}	    	
	    	return result;
	    }
	    finally {
	    	if (reader != null) {
	    		try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
	    	}

	    	if (zipFile != null) {
	    		try {
					zipFile.close();
				} catch (IOException e) {
					// ignore
				}
	    	}
	    }
	}

	public List<LayoutRect> getRects() {
		return mRects;
	}

	/**
	 * Gathers the images of every article in the linked chain, in chain order, skipping null or
	 * empty lists. Returns null, not an empty list, when there are none.
	 */
	public List<Image> getImages() {
		
		List<Image> result = new ArrayList<Image>();
			
		for (Article a : buildLinkedArticlesList()) {
			if (a.mImages == null || a.mImages.size() == 0) {
				continue;
			}

			for (Image im : a.mImages ) {
				result.add(im);
			}
		}
		
		if (result.size() == 0) {
			result = null;
		}
		
		return result;
	}

	/**
	 * Follows mArticleLinkFrom backwards, inserting each article at the front, then mArticleLinkTo
	 * forwards, appending each one. For example, with A→B→C, a call on B yields [A, B, C]. Each
	 * walk stops at a null target or at an article already listed, so a link cycle ends instead of
	 * looping.
	 */
	public List<Article> buildLinkedArticlesList() {
		List<Article> articles = new ArrayList<Article>();
		
		articles.add(this);
		
		for (Article a = this; a.mArticleLinkFrom != null;) {
			a = a.mArticleLinkFrom.getArticle();
			if (a == null) { 
				break;
			}
			if (articles.contains(a)) {
				break;
			}
			articles.add(0, a);
		}

		for (Article a = this; a.mArticleLinkTo != null;) {
			a = a.mArticleLinkTo.getArticle();
			if (a == null) { 
				break;
			}
			if (articles.contains(a)) {
				break;
			}
			articles.add(a);
		}
		
		return articles;
	}	
}
