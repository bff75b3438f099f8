package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;

import app.article.Article;
import app.article.HomeFeedSectionHolder;
import callbacks.SuccessListener;
import app.data.CollectionRequests;
import app.di5.AppContainer;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;
import app.feed4.FeedProvider;
import app.typing.FiamDisplayUtils;
import io.reactivex.functions.Consumer;
import functions.SelectionListener;
import inapp.InAppMessage;
import logging.Logger;
import mapping.Mappers;
import app.menu.FontSizeItem;
import messaging.InAppManager;
import model.Query;
import observers.ConsumerObserver;
import options.ArticleOptionsDlg;
import app.search2.DismissDialogsRunnable;
import app.feed.xml.ArticleJsonParser;
import proto.Event;
import proto.EventType;
import proto.Trigger;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import settings.Repository;
import tracking.EventPublisher;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each interface method casts owner and payload to its own types. The pairing of owner and payload
 * must match the method that will be called.
 */
public final class ArticleLoadCallback implements Consumer, Mappers.MapFunction, FirebaseInAppMessagingDisplay, FontSizeItem.Provider, SelectionListener, SuccessListener {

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
		// A null tile set means there is nothing to match, so the bitmap is ignored.
		if (tileSet == null) {
			return;
		}
		// A bitmap for a page other than the current one is dropped, and that stale bitmap is not
		// recycled here.
		if (lowResPage.pageData != null && tileSet.pageIndex == lowResPage.pageData.index && value != null) {
			Bitmap previews = lowResPage.bitmap;
			lowResPage.bitmap = value;
			if (lowResPage.bitmap != null) {
				// Scale is page height over bitmap width. For example, 1600 / 800 gives 2.0.
				lowResPage.bitmapScale = (float)lowResPage.pageData.bounds.height / (float)lowResPage.bitmap.getWidth();
			} else {
				lowResPage.bitmapScale = 1.0f;
			}
			lowResPage.renderView.postInvalidate();
			// The old bitmap is recycled only after the new one is installed and a redraw is
			// posted.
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
		// If Articles is not an array, the items list is returned untouched.
		if (articles.isJsonArray()) {
			JsonArray array = articles.getAsJsonArray();
			// The whole array is published before parsing, including elements that later fail to
			// parse.
			feedProvider.publishItems(array, 1, 1);
			if (array.size() > 0) {
				Map<String, Article> mediaDataMap = new HashMap<>(array.size());
				for (JsonElement element : array) {
					try {
						// A malformed element is logged and skipped. A duplicate Id keeps the last
						// parsed article.
						mediaDataMap.put(element.getAsJsonObject().get("Id").getAsString(), ArticleJsonParser.parseArticle(element.getAsJsonObject()));
					} catch (Exception e) {
						Logger.logError(e);
					}
				}

				for (DisplayItem item : itemsList) {
					if (item instanceof ArticleItem) {
						ArticleItem articleItem = (ArticleItem)item;
						// Only items with a non-null captions list receive media. Each matching
						// media id appends again, so repeated ids give duplicates.
						if (articleItem.article.captions != null) {
							for (HomeFeedSectionHolder media : articleItem.article.mediaItems) {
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
		// The same list instance is returned, modified in place.
		return itemsList;
	}

	@Override
	public void displayMessage(InAppMessage message, Trigger trigger) {
		// Only one in-app message is shown at a time. A trigger arriving while one is active is
		// dropped, not queued.
		if (((InAppManager)owner).activeMessage == null) {
			((InAppManager)owner).activeMessage = message;
			((InAppManager)owner).activeTrigger = trigger;
			((InAppManager)owner).show((Activity)payload);
		}
		else {
			FiamDisplayUtils.logDebug("Active FIAM exists. Skipping trigger");
		}
	}

	@Override
	public void onSelected(int which) {
		ArticleOptionsDlg dlg = (ArticleOptionsDlg)owner;
		ProgressDialog progress = ProgressDialog.show(dlg.themedContext, null, dlg.themedContext.getString(R.string.dlg_processing), true);
		progress.show();
		AppContainer.getInstance().connectionState.onArticleOpened((Article)payload);
		Single single = CollectionRequests.getArticleCollections(dlg.service, ((Article)payload).getRootTitle())
				.subscribeOn(Schedulers.io());
		ConsumerObserver observer = new ConsumerObserver(new DismissDialogsRunnable(dlg, progress));
		single.subscribe(observer);
		// The observer is held in the dialog's disposables alongside its other subscriptions.
		dlg.disposables.add(observer);
	}

	@Override
	public Object provide() {
		return ((Repository)owner).store.fetch((Query)payload);
	}

	@Override
	public void onSuccess(Object t) {
		EventPublisher eventPublisher = (EventPublisher) owner;
		String buttonText = (String) t;
		com.google.protobuf.u_2.a_2 eventUpdate = eventPublisher.newBuilder((InAppMessage) payload, buttonText);
		eventUpdate.t();
		// The event is marked as a click before it is serialized and sent.
		Event.setEventType((Event) eventUpdate.c, EventType.CLICK_EVENT_TYPE);
		byte[] bytes = ((Event) eventUpdate.r()).q();
		eventPublisher.channel.send(bytes);
	}
}
