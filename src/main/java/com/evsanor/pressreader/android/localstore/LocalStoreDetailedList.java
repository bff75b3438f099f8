/*
 * Shows the local store's publications as a detailed list, filtered by a shared LocalStoreState,
 * with a filter panel beside the list on tablets and above it on phones. Lists are loaded two
 * ways: setRefreshing installs an AdapterLoader that queries the catalog and builds a new
 * LocalStoreNewspapersListAdapter, while reloadData and onCatalogUpdated run an AsyncTask on the
 * thread pool and push fresh items into the adapter that already exists. loadData builds or
 * reloads the filter panel, and each load path calls it. Sort changes, search text and
 * updateSubscriptions all change state.filter, and every query first clones it so the load works
 * on a snapshot.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.tooltips.ToolTipHelper;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.ListPopup;
import com.evsanor.pressreader.android.view.MenuEntry;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import java.util.HashMap;
import java.util.List;

public class LocalStoreDetailedList extends LocalStoreDetailedListBase implements Catalog.CatalogListener, LocalStoreRefreshable
{
	/**
	 * Shared filter and scroll target; the constructor forces the filter into detailed mode, and
	 * getState hands out a clone rather than this object.
	 */
	private final LocalStoreState state;
	/**
	 * Filled by casting the Context, so construction fails with ClassCastException when the
	 * hosting context does not implement LocalStoreListener.
	 */
	private final LocalStoreListener listener;
	private ToolTipHelper tooltipHelper;


	public LocalStoreDetailedList(Context context, final DownloadHelper downloadHelper, LocalStoreState localStoreState)
	{
		super(context, null);
		// storeView is inherited; it supplies the services for updateSubscriptions and is passed
		// to both adapters.
		this.storeView = downloadHelper;
		this.state = localStoreState;
		this.state.filter.detailed = true;
		this.listener = (LocalStoreListener) context;

		list.setEmptyHint(getContext().getString(R.string.local_store_nothing_found));
		list.getCurrentList().setHasFixedSize(true);

		if (DeviceUtils.isTablet())
		{
			if (downloadHelper.filterPanelHidden)
			{
				filterPanel.hide();
			}

			// On tablets the panel list's layout manager reports that it cannot scroll vertically,
			// so the panel rows never scroll inside the panel itself.
			filterPanel.panelView.getListLayout().getCurrentList().setLayoutManager(
					new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
					{
						@Override
						public boolean canScrollVertically()
						{
							return false;
						}
					});
		}

		refresh();

		tooltipHelper = new ToolTipHelper(ActivityProvider.getActivity(getContext()),
				LayoutInflater.from(getContext()).inflate(R.layout.tooltip_localstore_details, null))
		{

			@Override
			protected void collectTipIds(List<String> list)
			{
				// Tablets register the breadcrumbs tip id; phones register an empty array, so no
				// tip is collected for them.
				ActivityProvider.App.getUserSettings().addTipIds(list, DeviceUtils.isTablet() ?
						new String[] {"localstore_breadcrumbs"} :
						new String[0]);
			}

			@Override
			protected void setupTips(View view, List<String> list)
			{
				ToolTipView tipsBreadcrumbs = (ToolTipView) view.findViewById(R.id.tipsBreadcrumbs);
				tipsBreadcrumbs.getTextView().setText(R.string.tips_breadcrumbs);

				((RelativeLayout.LayoutParams) tipsBreadcrumbs.getLayoutParams()).topMargin = DeviceUtils.dpToPx(20);
				RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) tipsBreadcrumbs.getLayoutParams());
				int pivotRightX = LocalStoreDetailedList.this.filterPanel.panelView.getListLayout().getRight();
				// Puts the tip just right of the panel: panel right edge plus the list's item
				// padding plus the navigation bar width, e.g. 300 + 12 + 72 gives a left margin of
				// 384 px.
				layoutParams.leftMargin = pivotRightX +
						((RecyclerViewEx) LocalStoreDetailedList.this.list.getCurrentList()).getItemHorizontalPadding() +
						(int) LocalStoreDetailedList.this.getResources().getDimension(R.dimen.navigation_bar_width);

				tipsBreadcrumbs.setVisibility(DeviceUtils.isTablet() ? VISIBLE : GONE);
				tipsBreadcrumbs.setArrowVisibility(false, true, false, false);
			}

			@Override
			public boolean canShow()
			{
				SearchView searchView = getSearchView();
				// The tip is shown only while no search is in progress (no search view, or an
				// inactive one with a blank trimmed query), the base helper allows it, and this
				// view is visible.
				return (searchView == null || (!searchView.isActive() && TextUtils.isEmpty(searchView.getQuery().trim()))) &&
						super.canShow() && LocalStoreDetailedList.this.getVisibility() == VISIBLE;
			}
		};
		tooltipHelper.show((long) 2000);

		// Every instance that subscribes gets each SortChangedEvent, so a sort picked from any
		// menu reaches this list through setSortType.
		subscriptions.add(ActivityProvider.App.getEventBus()
				.toObservable(SortChangedEvent.class)
				.subscribe(new rx.functions.Action1()
				{
					@Override
					public void call(Object o)
					{
						final SortChangedEvent event = (SortChangedEvent) o;
						setSortType(event.sortType);
					}
				}));
	}

	@Override
	public ViewType getViewType()
	{
		return ViewType.LocalStore;
	}

	@Override
	public int getPhoneTopMargin()
	{
		RecyclerView.Adapter adapter = filterPanel.panelView.getListLayout().getAdapter();
		// Top margin is the action bar height, plus 44 dp once the filter panel adapter has at
		// least one item; with no panel adapter or an empty one it is the action bar height alone.
		return (ActivityProvider.App.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) +
				(adapter == null || adapter.getItemCount() <= 0 ? 0 : DeviceUtils.dpToPx(44)));
	}

	@Override
	public SearchView getSearchView()
	{
		return ((LocalStore) ActivityProvider.getActivity(getContext())).searchView;
	}

	@Override
	public void onDetachedFromWindow()
	{
		// The tooltip is dismissed and both lists are released before the base class detaches.
		tooltipHelper.dismiss();
		list.release();
		filterPanel.panelView.getListLayout().release();
		super.onDetachedFromWindow();
	}

	@Override
	public final void selectActivityAt(int index)
	{
		if (listener != null)
		{
			listener.onActivitySelected(index);
		}
	}

	@Override
	public final LocalStoreAdapterItems.ViewModeType getDefaultViewMode()
	{
		// Tablets default to Grid and phones to GridHorizontal; setViewMode writes a saved choice
		// under the same settings key, and that saved choice is returned instead of the default.
		LocalStoreAdapterItems.ViewModeType defaultViewMode = DeviceUtils.isTablet() ?
				LocalStoreAdapterItems.ViewModeType.Grid : LocalStoreAdapterItems.ViewModeType.GridHorizontal;
		return ActivityProvider.App.getUserSettings().getViewMode("local_store_view_mode", defaultViewMode);
	}


	@Override
	public final void setViewMode(LocalStoreAdapterItems.ViewModeType mode)
	{
		ActivityProvider.App.getUserSettings().setViewMode(mode, "local_store_view_mode");
	}

	@Override
	public final void initialize()
	{
		// The layout is inflated into this view; the panel is looked up here as a local variable
		// only to give it the toolbar background on phones.
		LayoutInflater.from(getContext()).inflate(R.layout.local_store_detailed, this);

		final FilterPanelView filterPanel = (FilterPanelView) findViewById(R.id.filterPanel);

		if (!DeviceUtils.isTablet())
		{
			filterPanel.getListLayout().setBackgroundResource(R.color.toolbar_bg);
		}
	}

	private void setSortType(NewspaperFilter.SortOrder sortType)
	{
		// An unchanged sort does nothing, which skips the re-sort when the event repeats the
		// current order.
		if (!state.filter.sortType.equals(sortType))
		{
			state.filter.sortType = sortType;

			LocalStoreNewspapersListAdapter adapter = (LocalStoreNewspapersListAdapter) list.getAdapter();
			if (adapter != null)
			{
				adapter.viewMode = viewMode;
				// With an adapter in place the current items are re-sorted in memory, without a
				// new catalog query.
				adapter.updateItems(adapter.items, state.filter.sortType);
				filterPanel.update();
			}
			else
			{
				// With no adapter yet, a full rebuild through setRefreshing(true) creates one that
				// already uses the new sort.
				setRefreshing(true);
				scrollToFirstIfNeeded();
			}
		}
	}

	public void setSearchText(String text)
	{
		// The list adapter is rebuilt for the new text, and loadData passes the same text to the
		// filter panel.
		state.filter.setSearchText(text);
		setRefreshing(true);
		loadData();
	}

	@Override
	public final void reloadData()
	{
		// Called first with false, so an adapter that already has items is only re-laid out; the
		// task below then fetches fresh items.
		setRefreshing(false);

		// The clone gives the background thread a snapshot, so later edits to state.filter do not
		// change a query already running.
		final NewspaperFilter filter = state.filter.clone();
		filter.showAll = true;
		// The earlier task is cancelled so that only one load at a time writes results into the
		// list.
		cancelLoadTask();

		loadTask = new AsyncTask<Void, Void, Object>()
		{
			@Override
			protected Object doInBackground(Void... params)
			{
				filter.showAll = true;
				LoadResult result = new LoadResult();
				result.filter = filter.clone();
				result.filter.groupItems = true;
				result.displayOptions = new LocalStoreNewspapersListAdapter.DisplayOptions();
				// Tablets use 20 columns and phones 10.
				result.displayOptions.columnCount = DeviceUtils.isTablet() ? 20 : 10;
				result.filter.showAll = true;
				result.displayOptions.showSupplements = result.filter.showSupplements();
				// Search results are flat: no grouping and no supplements, whatever the filter
				// would otherwise show.
				if (!TextUtils.isEmpty(result.filter.getSearchText()))
				{
					result.filter.groupItems = false;
					result.displayOptions.showSupplements = false;
				}

				result.filter.order = com.evsanor.pressreader.android.core.catalog.CatalogQuery.Order.DEFAULT;
				result.items = ActivityProvider.App.getCatalog().getNewspapers(result.filter);
				if (!TextUtils.isEmpty(result.filter.getSearchText()))
				{
					// The category is cleared only after the query, so it is dropped from the
					// result's filter copy but still applied to the query.
					result.filter.category = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object object)
			{
				// Results are dropped when the task was cancelled or the activity is finishing, so
				// views of a closing activity are never touched.
				if (isCancelled() || ActivityProvider.getActivity(getContext()).isFinishing())
					return;

				LoadResult result = (LoadResult) object;
				LocalStoreNewspapersListAdapter adapter = (LocalStoreNewspapersListAdapter) list.getAdapter();
				if (adapter != null)
				{
					adapter.viewMode = viewMode;
					// The sort comes from the snapshot taken when the task started, not from the
					// current state.
					adapter.updateItems(result.items, filter.sortType);
					filterPanel.update();
				}

				// Once the list is updated, loadData brings the filter panel up to date.
				loadData();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public LocalStoreState getState()
	{
		// The copy records the cid of the first visible item as topItemId; it stays null when the
		// list is empty or nothing is visible, so restoring it scrolls nowhere.
		LocalStoreState tmpState = (LocalStoreState) state.clone();
		tmpState.topItemId = null;

		LocalStoreNewspapersListAdapter adapter = (LocalStoreNewspapersListAdapter) list.getAdapter();
		if (adapter != null && adapter.getItemCount() > 0)
		{
			ItemsGridLayoutManager layoutManager = (ItemsGridLayoutManager) list.getCurrentList().getLayoutManager();
			int topRowIndex = layoutManager.findFirstVisibleItemPosition();
			if (topRowIndex >= 0)
			{
				Publication2 newspaper = adapter.getItem(topRowIndex);
				if (newspaper != null)
				{
					tmpState.topItemId = newspaper.cid;
				}
			}
		}

		return tmpState;
	}

	// Swaps stale services for the registered ones; fails if a service is no longer known.
	@Override
	public final boolean validateServices()
	{
		// Services are refreshed first so the check runs on the current list.
		updateSubscriptions();

		List<Service> savedSubscriptions = state.filter.services;
		for (int i = 0; i < savedSubscriptions.size(); i++)
		{
			Service service = savedSubscriptions.get(i);
			// A service is stale when the registry returns a different instance for its id; a name
			// lookup then replaces it at the same index. Clearing the panel adapter makes the next
			// loadData rebuild the panel with the new services. The method returns false at the
			// first unknown service, and replacements already made stay in place.
			if (service != ServiceRegistry.getService(service.serviceId))
			{
				Service replacement = ServiceRegistry.findService(service.getName());
				if (replacement != null)
				{
					savedSubscriptions.remove(i);
					savedSubscriptions.add(i, replacement);
					filterPanel.panelView.getListLayout().setAdapter(null);
				}
				else
				{
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String getTitle()
	{
		return state.filter.title;
	}

	@Override
	public final void closeMenu()
	{
		dismissMenu();
	}

	private void updateSubscriptions()
	{
		// Without useSubscriptions the services saved in the filter are kept as they are.
		if (state.useSubscriptions)
		{
			state.filter.services = storeView.getServices();
		}
	}

	@Override
	public final void setRefreshing(final boolean clearAdapter)
	{
		Activity activity = ActivityProvider.getActivity(getContext());
		// Returns early when the view is detached, has no list, or has no activity or a finishing
		// one.
		if (detached | list == null | activity == null || activity.isFinishing()) return;
		updateSubscriptions();
		updateGalleryMode();

		// The saved scroll target is used once: it is read and then cleared, so later refreshes do
		// not jump back to it.
		final String scrollTargetId = state.topItemId;
		state.topItemId = null;

		// The adapter is rebuilt when the caller asks for it or when the list is missing or empty;
		// otherwise only the view mode and layout are refreshed.
		final boolean setDataAdapter = clearAdapter || list.getAdapter() == null || list.getAdapter().getItemCount() == 0;

		final NewspaperFilter filter = state.filter.clone();
		filter.showAll = true;

		if (setDataAdapter)
		{
			cancelLoadTask();
			list.setAdapterLoader(new ListLayoutRecyclerView.AdapterLoader()
			{
				// Set by createAdapter and read by postLayout, which is posted from createAdapter,
				// so result is filled before postLayout can run.
				LoadResult result;

				private Runnable postLayout = new Runnable()
				{
					@Override
					public void run()
					{
						FilterPanelAdapter panelAdapter = (FilterPanelAdapter) filterPanel.panelView.getListLayout().getAdapter();

						if (panelAdapter != null)
						{
							FilterPanelAdapter.clearSelection();
							// The panel is told whether the query returned more than one item.
							panelAdapter.setHasMultipleItems(result.items.size() > 1);
						}
					}
				};

				@Override
				public void onAdapterCreated(RecyclerView.Adapter adapter)
				{
					if (!TextUtils.isEmpty(scrollTargetId) && adapter != null)
					{
						LocalStoreNewspapersListAdapter newspapersListAdapter = (LocalStoreNewspapersListAdapter) adapter;
						int newspaperIndex = newspapersListAdapter.indexOfItem(scrollTargetId);
						// Index 0 is already at the top and a negative index means not found, so
						// only positive indexes scroll.
						if (newspaperIndex > 0)
						{
							list.getCurrentList().scrollToPosition(newspaperIndex);
						}
					}

					filterPanel.update();
				}

				@Override
				public RecyclerView.Adapter createAdapter()
				{
					filter.showAll = true;
					result = new LoadResult();
					result.filter = filter.clone();
					result.filter.groupItems = true;
					result.displayOptions = new LocalStoreNewspapersListAdapter.DisplayOptions();
					result.displayOptions.columnCount = DeviceUtils.isTablet() ? 20 : 10;
					result.filter.showAll = true;
					result.displayOptions.showSupplements = result.filter.showSupplements();
					if (!TextUtils.isEmpty(result.filter.getSearchText()))
					{
						result.filter.groupItems = false;
						result.displayOptions.showSupplements = false;
					}

					result.filter.order = com.evsanor.pressreader.android.core.catalog.CatalogQuery.Order.DEFAULT;
					result.items = ActivityProvider.App.getCatalog().getNewspapers(result.filter);
					if (!TextUtils.isEmpty(result.filter.getSearchText()))
					{
						result.filter.category = null;
					}

					// Posted to the panel list so the panel update runs on its message queue after
					// the new list adapter has been returned.
					filterPanel.panelView.getListLayout().post(postLayout);

					LocalStoreNewspapersListAdapter dataAdapter = new LocalStoreNewspapersListAdapter(
							getContext(), list.getCurrentList(), layoutConfig, imageCache,
							result.filter, result.items, result.displayOptions, viewMode, storeView)
					{
						@Override public int getAvailableWidth()
						{
							// Available width is the layout width minus 22 dp in pixels, e.g. at
							// density 2 a width of 1080 gives 1036.
							return (int) (layoutConfig.width - DeviceUtils.density * 22);
						}
					};
					dataAdapter.viewMode = viewMode;
					return dataAdapter;
				}
			});
		}
		else
		{
			LocalStoreNewspapersListAdapter listAdapter = (LocalStoreNewspapersListAdapter) list.getAdapter();
			listAdapter.viewMode = viewMode;
			// Invalidating the layout helper makes the adapter lay out its items again for the
			// current view mode.
			listAdapter.layoutHelper.invalidate();
			filterPanel.update();
		}
	}

	@Override
	public final void addMenuItems(List<MenuEntry> items, final ListPopup popup)
	{
		// A header entry comes first, then the sort entries, each checked when it matches the
		// current sort. A click saves the sort in user settings and posts an event; the list
		// changes only when the event reaches setSortType.
		items.add(new MenuEntry(1, 0, getContext().getString(R.string.sorting), null, null));

		items.add(new MenuEntry(R.drawable.am_sorting_alphabet,
				ActivityProvider.App.getString(R.string.sort_alphabet), null,
				state.filter.sortType.equals(NewspaperFilter.SortOrder.Title), new MenuEntry.MenuEntryClickListener()
		{
			@Override
			public void onClick(MenuEntry entry, int position)
			{
				popup.dismiss();
				ActivityProvider.App.getUserSettings().setSortType(NewspaperFilter.SortOrder.Title);
				ActivityProvider.App.getEventBus().post(new SortChangedEvent(NewspaperFilter.SortOrder.Title));
			}
		}));

		items.add(new MenuEntry(R.drawable.am_sorting_popular,
				getContext().getString(R.string.most_popular), null,
				state.filter.sortType.equals(NewspaperFilter.SortOrder.Rate), new MenuEntry.MenuEntryClickListener()
		{
			@Override
			public void onClick(MenuEntry entry, int position)
			{
				popup.dismiss();
				ActivityProvider.App.getUserSettings().setSortType(NewspaperFilter.SortOrder.Rate);
				ActivityProvider.App.getEventBus().post(new SortChangedEvent(NewspaperFilter.SortOrder.Rate));
			}
		}));

		items.add(new MenuEntry(R.drawable.am_sorting_recent,
				getContext().getString(R.string.most_current), null,
				state.filter.sortType.equals(NewspaperFilter.SortOrder.Date), new MenuEntry.MenuEntryClickListener()
		{
			@Override
			public void onClick(MenuEntry entry, int position)
			{
				popup.dismiss();
				ActivityProvider.App.getUserSettings().setSortType(NewspaperFilter.SortOrder.Date);
				ActivityProvider.App.getEventBus().post(new SortChangedEvent(NewspaperFilter.SortOrder.Date));
			}
		}));

		addViewModeItems(items, popup);
	}

	@Override
	public ViewFlipper getActivityViewFlipper()
	{
		return ((LocalStore) ActivityProvider.getActivity(getContext())).getViewFlipper();
	}

	@Override
	public final void onCatalogUpdated(Catalog catalog, final boolean reload,
						  List<Publication2> items)
	{
		// The panel is refreshed on every catalog update; an empty or missing list adapter is
		// rebuilt in full.
		loadData();

		LocalStoreNewspapersListAdapter adapter = (LocalStoreNewspapersListAdapter) list.getAdapter();
		if (adapter == null || adapter.getItemCount() == 0)
		{
			setRefreshing(true);
		}
		else
		{
			final NewspaperFilter filter = state.filter.clone();
			if (reload)
			{
				cancelLoadTask();
				loadTask = new AsyncTask()
				{
					@Override
					protected Object doInBackground(Object[] params)
					{
						filter.showAll = true;
						LoadResult result = new LoadResult();
						result.filter = filter.clone();
						result.filter.groupItems = true;
						result.displayOptions = new LocalStoreNewspapersListAdapter.DisplayOptions();
						result.displayOptions.columnCount = DeviceUtils.isTablet() ? 20 : 10;
						result.filter.showAll = true;
						result.displayOptions.showSupplements = result.filter.showSupplements();
						if (!TextUtils.isEmpty(result.filter.getSearchText()))
						{
							result.filter.groupItems = false;
							result.displayOptions.showSupplements = false;
						}

						result.filter.order = com.evsanor.pressreader.android.core.catalog.CatalogQuery.Order.DEFAULT;
						result.items = ActivityProvider.App.getCatalog().getNewspapers(result.filter);
						if (!TextUtils.isEmpty(result.filter.getSearchText()))
						{
							result.filter.category = null;
						}

						return result;
					}

					@Override
					protected void onPostExecute(Object object)
					{
						LoadResult result = (LoadResult) object;
						Activity activity = ActivityProvider.getActivity(getContext());

						if (isCancelled() || activity.isFinishing())
							return;

						LocalStoreNewspapersListAdapter adapter = (LocalStoreNewspapersListAdapter) list.getAdapter();
						if (adapter != null)
						{
							ItemsGridLayoutManager layoutManager = (ItemsGridLayoutManager) list.getCurrentList().getLayoutManager();
							// The top visible item is remembered before the update; if the new
							// items no longer contain it, the list scrolls back to position 0.
							int topRowIndex = layoutManager.findFirstVisibleItemPosition();
							Publication2 topNewspaper = null;
							if (topRowIndex >= 0)
							{
								topNewspaper = adapter.getItem(topRowIndex);
							}

							adapter.updateItems(result.items, state.filter.sortType);

							if (topNewspaper != null && adapter.getItemCount() > 0 &&
									adapter.indexOfItem(topNewspaper.cid) < 0)
							{
								list.getCurrentList().getLayoutManager().scrollToPosition(0);
							}
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else if (!NewspaperFilter.FilterMode.Recently.equals(filter.mode))
			{
				// Without a reload, and outside Recently mode, only the dates of the updated items
				// are merged into the adapter, keyed by cid; for a repeated cid the last item
				// wins.
				final HashMap<String, Publication2> map = new HashMap(items.size());
				for (Publication2 item : items)
				{
					map.put(item.cid, item);
				}
				adapter.mergeDates(map);
			}
		}
	}

	/**
	 * Nothing is done while the catalog is updating; only the finished update in onCatalogUpdated
	 * changes the list.
	 */
	@Override
	public final void onCatalogUpdating(Catalog catalog)
	{
	}

	@Override
	public final void loadData()
	{
		updateSubscriptions();

		final FilterPanelAdapter panelAdapter =
				(FilterPanelAdapter) filterPanel.panelView.getListLayout().getAdapter();

		// Without a panel adapter a loader creates one; otherwise the existing adapter gets the
		// current search text and reloads.
		if (panelAdapter == null)
		{
			filterPanel.panelView.getListLayout().setAdapterLoader(new ListLayoutRecyclerView.AdapterLoader()
			{
				@Override
				public void onAdapterCreated(RecyclerView.Adapter adapter)
				{
					super.onAdapterCreated(adapter);
					filterPanel.update();

					LocalStoreNewspapersListAdapter listAdapter = (LocalStoreNewspapersListAdapter) list.getAdapter();
					// Once the panel exists, the list preloads getPreloadCount items, capped at
					// the list's item count.
					if (listAdapter != null && listAdapter.getItemCount() > 0)
						listAdapter.preloadItems(Math.min(listAdapter.getPreloadCount(), listAdapter.getItemCount()));
				}

				@Override
				public RecyclerView.Adapter createAdapter()
				{
					FilterPanelAdapter newAdapter = new FilterPanelAdapter(getContext(), imageCache,
							LocalStoreDetailedList.this.state.filter, layoutConfig, storeView)
					{
						@Override
						protected List<Service> getServices()
						{
							return filter.services;
						}
					};

					newAdapter.setOnItemSelectedListener(new FilterPanelAdapter.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(FilterPanelAdapter.Item item)
						{
							if (listener != null)
							{
								// The panel item's filter is cloned before the parent title is
								// added, so the panel's own filter is left unchanged.
								NewspaperFilter filter = item.filter.clone();
								filter.parentTitle = item.title;

								listener.onFilterSelected(filter);
							}
						}
					});

					return newAdapter;
				}
			});
		}
		else
		{
			panelAdapter.setSearchText(state.filter.getSearchText());
			panelAdapter.reload();
		}
	}

	public RecyclerView.Adapter getAdapter()
	{
		return list.getAdapter();
	}

	/**
	 * Carries the chosen sort order over the app event bus to each subscribed list.
	 */
	private static class SortChangedEvent
	{
		public final NewspaperFilter.SortOrder sortType;

		public SortChangedEvent(NewspaperFilter.SortOrder sortType)
		{
			this.sortType = sortType;
		}
	}


	/**
	 * Bundles one query's output: the items, the filter copy used to fetch them, and the display
	 * options for the adapter.
	 */
	private static final class LoadResult
	{
		List<Publication2> items;
		NewspaperFilter filter;
		LocalStoreNewspapersListAdapter.DisplayOptions displayOptions;
	}
}
