/*
 * A rounded-corner panel that shows menu actions for saving or showing page sets, with a title and
 * a page strip when it works on a whole issue. The constructor picks a mode: with a given page set
 * only the action list shows, while without one the page strip loads the issue with the starting
 * page selected. It then gathers page set ids, zips the collections request for those ids with a
 * second collections request, and observes the result on the main thread. rebuildActions refills
 * the shared items list in place, and applyPageSetNames fills contributor names and dates from a
 * collections JSON array. Pending requests live in disposables and are disposed on detach.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.article.Issue;

import io.reactivex.Single;

import app.callbacks4.PanelCallback;
import app.callbacks4.TaskCallback;

import com.facebook.appevents.ErrorLogConsumer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.callbacks6.IntegerSet;
import handlers.PageSelectionListener;

import app.articles.Contributor;
import app.articles.FilterState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.data.PageSetRequests;
import app.data.CollectionRequests;

import app.text.util.DeviceInfo;

import app.search2.PageSetContextListener;

import app.ui2.NetworkUtils;

import app.menu.FontSizeItem;
import app.menu.BookmarkMenuItem;
import app.menu.MenuAdapter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import theme.ThemeAttrResolver;

public class CreatePageSetContextView extends FrameLayout
{
	/**
	 * Declares no methods, but applyPageSetNames casts the host to PageSetContextListener, so a
	 * host passed here must also be one for that method to work.
	 */
	public interface PageSetHost { }

	public final Issue issue;
	public final FilterState pageSet;
	public final int pageIndex;
	public final PageSetHost host;
	public final Service service;
	public final boolean contextEnabled;
	public final PagesView pagesView;
	public final TextView titleView;
	public final ListView actionsList;
	/**
	 * The caller's fixed menu entries, appended after the generated entries on every rebuild.
	 */
	public final List<FontSizeItem> actions;
	/**
	 * The adapter reads this same list, so rebuildActions clears and refills it in place and then
	 * notifies the adapter, rather than replacing it.
	 */
	public final ArrayList items;
	public final MenuAdapter adapter;
	/**
	 * Static, so all instances share it; each constructor sets it again to 2 dp in pixels, and
	 * dispatchDraw uses it for the corner clip.
	 */
	public static float cornerRadius;
	public final CompositeDisposable disposables;

	public CreatePageSetContextView(Context context,
									List<FontSizeItem> menuItems,
									Issue issue, int pageIndex,
									FilterState pageset, PageSetHost host,
									Service service, boolean contextEnabled)
	{
		super(context);
		this.issue = issue;
		this.pageIndex = pageIndex;
		this.pageSet = pageset;
		this.host = host;
		this.service = service;
		this.contextEnabled = contextEnabled;
		this.actions = menuItems;
		// Copies the caller's items so the menu shows them before any rebuild adds page set
		// entries.
		items = new ArrayList<>();
		items.addAll(menuItems);
		disposables = new CompositeDisposable();

		((LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE)).inflate
				(R.layout.create_pageset_context_view, this);

		cornerRadius = DeviceInfo.dpToPx(2);

		actionsList = findViewById(R.id.context_menu_actions);
		actionsList.setItemsCanFocus(true);
		pagesView = findViewById(R.id.page_set_view);
		titleView = findViewById(R.id.title);

		// Single-set mode: title and page strip are hidden, so only the action list is visible.
		if(pageset != null)
		{
			findViewById(R.id.title_frame).setVisibility(View.GONE);
			findViewById(R.id.page_set_view_frame).setVisibility(View.GONE);
			adapter = new MenuAdapter(context, items);
			actionsList.setAdapter(adapter);
		}
		else
		{
			pagesView.setListener(new PageSelectionListener(this, items));

			// The page the view was opened on starts as the only selected page.
			final IntegerSet selectedPages = new IntegerSet();
			selectedPages.add(pageIndex);

			if(issue != null)
			{
				String issueId = issue.getId();
				pagesView.setSelectedPages(selectedPages);
				pagesView.loadIssue(issueId);
				// The strip is enabled only if the device is connected when the view is built; it
				// is not rechecked later here.
				pagesView.setEnabled(NetworkUtils.isConnected());
			}

			adapter = new MenuAdapter(context, items);
			actionsList.setAdapter(adapter);
		}

		// extract list of page set ids
		HashSet<String> pageSetIds = new HashSet<>();

		// Issue mode collects every page set id of the issue's publication, and single-set mode
		// collects only the given one; the HashSet drops duplicate ids, and any null link leaves
		// it empty.
		if(pageset == null)
		{
			if(issue != null && issue.getPublication() != null && issue.getPublication().getPageSets() != null) {
				List<FilterState> filters = issue.getPublication().getPageSets().getSets();
				int filterCount = filters != null ? filters.size() : 0;
				if (filterCount > 0) {
					for (FilterState item : filters) {
						pageSetIds.add(item.articleId);
					}
				}
			}
		}
		else
		{
			pageSetIds.add(pageset.articleId);
		}

		// Success goes to TaskCallback and errors to ErrorLogConsumer; the observer is also a
		// disposable, so adding it to disposables lets detach cancel the request.
		ConsumerSingleObserver collectionsObserver = new ConsumerSingleObserver<>(
				new TaskCallback(2, this),
				new ErrorLogConsumer(3));
		// zip emits only after both requests succeed, combining their results through
		// PanelCallback; if either fails, the error consumer gets it.
		Single.zip(PageSetRequests.getCollectionsForSets(service, pageSetIds),
				new app.article3.CollectionRepository().getCollections(service),
				new PanelCallback(3, this))
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(collectionsObserver);
		disposables.add(collectionsObserver);
	}

	/**
	 * Expects json to be an array of objects, each with string "id" and "name", and expects
	 * pageSetNames to hold an entry for every page set's articleId, because the contributor loop
	 * does not check for null. Each contributor's displayName is looked up by its key, and is null
	 * when no id matches. Each set's date becomes the earliest contributor date, or the current
	 * time when none is earlier: contributors from two and five days ago give five days ago.
	 */
	public static void applyPageSetNames(CreatePageSetContextView c, HashMap<String, Set<Contributor>> pageSetNames, JsonElement json) {
		((PageSetContextListener) c.host).popup.setCollectionsJson(json);
		JsonArray pageSets = json.getAsJsonArray();
		HashMap<String, String> pageSetIds = new HashMap<>();
		for(int i = 0; i < pageSets.size(); ++i)
		{
			JsonObject pageSet = pageSets.get(i).getAsJsonObject();
			// With duplicate ids, the later entry's name wins, because put overwrites.
			pageSetIds.put(pageSet.get("id").getAsString(), pageSet.get("name").getAsString());
		}

		for(FilterState item : c.getPageSets()) {
			Set<Contributor> contrs = pageSetNames.get(item.articleId);
			Date date = new Date();
			for (Contributor contr : contrs) {
				contr.displayName = pageSetIds.get(contr.key);
				if (contr.getDate().before(date)) {
					date = contr.getDate();
				}
			}
			item.setContributors(contrs);
			item.date = date;
		}
	}

	/**
	 * Returns a fresh list on each call: the given set alone, or the publication's sets, or an
	 * empty list if any link in that chain is null.
	 */
	private List<FilterState> getPageSets() {
		ArrayList<FilterState> ret = new ArrayList<>();
		if(pageSet != null) {
			ret.add(pageSet);
			return ret;
		}
		Issue issue = this.issue;
		if(issue != null) {
			if (issue.getPublication() != null && issue.getPublication().getPageSets() != null &&
					issue.getPublication().getPageSets().getSets() != null)
			{
				ret.addAll(issue.getPublication().getPageSets().getSets());
			}
		}
		return ret;
	}

	/**
	 * Does nothing when the context menu is disabled, so items keep whatever they last held.
	 */
	public final void rebuildActions(HashSet<Integer> selectedPages)
	{
		if(!contextEnabled)
		{
			return;
		}
		items.clear();

		// build actions for each pageset
		boolean hasSavedSets = false;
		// Starts true and turns false once any listed saved set matches the selection; while it
		// stays true the save entry may be offered.
		boolean hasActiveSaved = true;

		for(FilterState item : getPageSets())
		{
			// In issue mode, a set is skipped when nothing is selected, when it has no ids, or
			// when it shares no page with the selection. In single-set mode, every set passes this
			// test.
			if((selectedPages.isEmpty() || Collections.disjoint(item.selectedIds, selectedPages) || item.selectedIds.isEmpty())
					&& pageSet == null)
			{
				continue;
			}
			Set<Contributor> contrs = item.contributors;
			// Sets with no contributors are treated as not saved and get no entry.
			if (contrs == null || contrs.size() == 0)
			{
				continue;
			}
			hasSavedSets = true;

			if(item.matchesIds(selectedPages))
			{
				hasActiveSaved = false;
			}

			String authorNames = Contributor.joinNames(item.contributors);

			String title = item.matchesIds(selectedPages) ? getContext().getString(R.string.selected_pages) :
					getContext().getString(R.string.count_pages, item.selectedIds.size());

			String subtitle = title + (TextUtils.isEmpty(authorNames) ? "" :
					(", " + getContext().getString(R.string.collections) +
							": " + authorNames));

			BookmarkMenuItem action = new BookmarkMenuItem(getContext().getString(R.string.page_set_saved,
					FilterState.DISPLAY_DATE_FORMAT.format(item.date)),
					subtitle,
					new CreatePageSetDismissAction(this, item));
			action.highlighted = true;
			action.setActive(true);
			// Inserting at index 0 puts each later set above the earlier ones.
			items.add(0, action);
		}
		boolean isPublicationSet = false;
		if(pageSet != null)
		{
			String url = pageSet.ownerName;
			// The given set counts as a publication set when it has no owner or its owner is not
			// the current user's profile.
			if(url == null || !url.equals(service.userInfo.profileId)) {
				isPublicationSet = true;
			}
		}

		// offer saving the current selection to a collection
		if(hasActiveSaved && (pageSet == null || (isPublicationSet && !hasSavedSets)))
		{
			int res = ThemeAttrResolver.resolveResourceId(getContext(),
					R.attr.icToolbarBookmark, R.drawable.ic_bookmark);
			final FontSizeItem action = new FontSizeItem(res,
					getContext().getString(R.string.save_to_collection),
					new CreatePageSetSelectionAction(this,
							pageSet,
							pageSet != null ? pageSet.selectedIds : selectedPages));
			action.highlighted = true;
			action.enabled = NetworkUtils.isConnected();
			// Added last at index 0, so the save entry sits above all saved-set entries.
			items.add(0, action);
		}
		items.addAll(actions);
		if(adapter != null) { adapter.notifyDataSetChanged(); }
	}

	@Override
	public final void dispatchDraw(Canvas canvas)
	{
		// The save count lets restoreToCount drop the clip, so it does not affect drawing that
		// follows this view.
		int count = canvas.save();

		Path path = new Path();
		// The clip covers the whole canvas, so children are cut only at the four rounded corners.
		RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		path.addRoundRect(rect, cornerRadius,
				cornerRadius, Path.Direction.CW);
		canvas.clipPath(path);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(count);
	}

	@Override
	public final void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(disposables != null)
		{
			// Disposing cancels a request still in flight, so its callbacks do not run against a
			// detached view.
			disposables.dispose();
		}
	}
}
