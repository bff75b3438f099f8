/*
 * Serves two separate reactive callbacks through untyped owner and payload fields. As a Consumer
 * it installs a freshly decoded low-resolution bitmap into the LowResPage in owner, but only if
 * that page still shows the page number of the TileSet in payload. As a Function it publishes the
 * "Articles" array of a JSON response to the FeedProvider in owner. It then attaches the parsed
 * articles to the captions of the matching feed items in the payload list.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.graphics.Bitmap;

import app.article.Article;
import app.article.HomeFeedSectionHolder;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;
import app.feed4.FeedProvider;
import io.reactivex.functions.Consumer;
import logging.Logger;
import app.feed.xml.ArticleJsonParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ArticleLoadCallback implements Consumer, io.reactivex.functions.Function {

	public final Object owner, payload;

	public ArticleLoadCallback(Object owner, Object payload) {
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void accept(Object t) {
		BaseRenderView.LowResPage lowResPage = ((BaseRenderView.LowResPage) owner);
		BaseRenderView.TileSet tileSet = (BaseRenderView.TileSet) payload;
		Bitmap value = (Bitmap)t;
		// A missing tile set means there is nothing to match against, so the bitmap is ignored.
		if (tileSet == null) {
			return;
		}
		// The page-number match drops a bitmap that arrives after the view has moved to another
		// page, and a null bitmap is dropped as well.
		if (lowResPage.pageData != null && tileSet.pageNumber == lowResPage.pageData.index && value != null) {
			Bitmap previews = lowResPage.bitmap;
			lowResPage.bitmap = value;
			if (lowResPage.bitmap != null) {
				// Scale is page width over bitmap width (page units a bitmap pixel). For example,
				// 1200 / 600 gives 2.0.
				lowResPage.bitmapScale = (float)lowResPage.pageData.bounds.width / (float)lowResPage.bitmap.getWidth();
			} else {
				lowResPage.bitmapScale = 1.0f;
			}
			// postInvalidate may be called from a background thread and queues a redraw that uses
			// the new bitmap.
			lowResPage.renderView.postInvalidate();
			// The old bitmap is recycled only after the new one is installed, so the page never
			// points at a recycled bitmap.
			if (previews != null) {
				previews.recycle();
			}
		}
	}

	@Override
	public Object apply(Object t) {
		JsonElement data = (JsonElement) t;
		FeedProvider feedProvider = (FeedProvider) owner;
		JsonElement articles = data.getAsJsonObject().get("Articles");
		List<DisplayItem> itemsList = (List) payload;
		if (articles != null && articles.isJsonArray()) {
			JsonArray array = articles.getAsJsonArray();
			// The whole array is published before any per-item parsing, so the provider receives
			// it even if some entries fail to parse.
			feedProvider.publishItems(array, 1, 1);
			if (array.size() > 0) {
				Map<String, Article> mediaDataMap = new HashMap<>(array.size());
				for (JsonElement element : array) {
					// Each element is parsed in its own try block, so one malformed article is
					// logged and skipped; with a duplicate Id, the later entry replaces the
					// earlier one.
					try {
						mediaDataMap.put(element.getAsJsonObject().get("Id").getAsString(), ArticleJsonParser.INSTANCE.parseArticle(element.getAsJsonObject()));
					} catch (Exception e) {
						Logger.logError(e);
					}
				}

				// Only ArticleItems with a non-null captions list are changed; each media entry
				// whose id was parsed gets that article, tagged with the media's section.
				for (DisplayItem item : itemsList) {
					if (item instanceof ArticleItem) {
						ArticleItem articleItem = (ArticleItem)item;
						if (articleItem.article.captions != null) {
							for (HomeFeedSectionHolder media : (ArrayList<HomeFeedSectionHolder>) articleItem.article.mediaItems) {
								if (mediaDataMap.containsKey(media.id)) {
									Article mediaArticle = mediaDataMap.get(media.id);
									if (mediaArticle != null) {
										mediaArticle.setHomeSection(media.section);
										articleItem.article.captions.add(mediaArticle);
									}
								}
							}
						}
					}
				}
			}
		}
		// The same list that was passed in is returned, changed in place; it comes back untouched
		// when "Articles" is missing or is not an array.
		return itemsList;
	}

}
