/*
 * Feeds the suggestion list of a SearchView. For each query, the filter's loadSuggestions builds
 * several reactive sources, each emitting a SearchState that fills one or more of four categories.
 * applyResults turns every emitted state into a flat list of header, entry and action rows.
 * getView delegates binding to each item, and view types follow ItemType ordinals so recycled rows
 * match their items. Offline, only the local database supplies history and suggestions.
 */
package app.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.data.SearchRequests;
import app.di5.AppContainer;
import logging.Logger;
import app.navigation2.Navigator2;
import app.text.util.DeviceInfo;
import app.ui2.NetworkUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends SearchAdapterBase {
	public final SearchView searchView;
	/**
	 * Rows in display order, rebuilt from scratch by applyResults; getCount, getItem and getView
	 * all index into this list.
	 */
	public final ArrayList<SearchItem> items = new ArrayList<>();
	public final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
	public final io.reactivex.disposables.CompositeDisposable searchSubscription = new io.reactivex.disposables.CompositeDisposable();
	/**
	 * The most recently applied state. loadSuggestions copies categories from it into later
	 * emissions, and an empty query replaces it with an empty state.
	 */
	public SearchState state = new SearchState();

	public SearchAdapter(SearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever items is rebuilt.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There is one view type per ItemType constant, eleven in all, including types no row
		// currently uses.
		return ItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Using the ordinal as the view type keeps recycled views matched to their item type,
		// which the casts in each bindView depend on.
		return items.get(position).type.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchItem item = items.get(position);
		return item.bindView(convertView);
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public void refresh() {
		// clear() disposes the running subscriptions but keeps that container usable;
		// searchSubscription itself is disposed.
		subscriptions.clear();
		searchSubscription.dispose();
	}

	public final SearchFilterBase<SearchState> filter = new SearchFilterBase<SearchState>() {
		@Override
		public io.reactivex.Observable<SearchState> loadSuggestions(String query) {
			ArrayList<io.reactivex.Observable<SearchState>> observables = new ArrayList<>();
			// An empty query discards earlier results, so categories copied from the state start
			// out null.
			if (TextUtils.isEmpty(query)) {
				state = new SearchState();
			}

			boolean reachable = AppContainer.getInstance().getServiceReachability().isServiceAvailable();
			if (!reachable) {
				// Service not reachable: only locally stored history and suggestions
				SearchDatabase rss = AppContainer.getInstance().getRssProvider();
				io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.io();
				// Local history is read on the io scheduler and mapped to a state that fills only
				// the history category.
				observables.add(new io.reactivex.internal.operators.single.SingleMap<>(
						new io.reactivex.internal.operators.single.SingleFromCallable<>(() -> rss.getSearchHistory(query)).subscribeOn(scheduler),
						historyList -> {
							SearchState successState = new SearchState();
							successState.searchResult.history = historyList;
							return successState;
						})
						.toObservable());

				SearchDatabase rssProvider = AppContainer.getInstance().getRssProvider();
				// Failed suggestion lookups become an empty list, so this source still emits a
				// state with only recommendations filled.
				observables.add(new io.reactivex.internal.operators.single.SingleMap<>(
						new io.reactivex.internal.operators.single.SingleFromCallable<>(() -> rssProvider.lookupSuggestion(query))
								.onErrorReturnItem(new ArrayList<>())
								.subscribeOn(scheduler),
						result -> {
							SearchState successState = new SearchState();
							successState.searchResult.recommendations = result;
							return successState;
						})
						.toObservable());

				// flatMap with identity subscribes to every source at once and forwards states in
				// arrival order; each one reaches applyResults separately and replaces the whole
				// state.
				return io.reactivex.Observable.fromIterable(observables).flatMap(io.reactivex.internal.functions.Functions.identity());
			}
			if (TextUtils.isEmpty(query)) {
				// Online with an empty query, only history is fetched. The other categories are
				// copied from the freshly reset state, so they stay null.
				return buildSearchObservable(SearchAdapter.this, state, query);
			}

			// Runs a catalog search for at most 5 publications, highest rank first. A failed
			// request or parse yields an empty list instead of an error.
			RestRequest request = new RestRequest(androidx.car.app.model.AppHelpers.a(), "catalog/publications");
			request.addQueryParameter("orderBy", "rank desc");
			request.addQueryParameter("q", query);
			request.addQueryParameter("limit", String.valueOf(5));
			io.reactivex.Single<List<Publication2>> sourcesObservable = new io.reactivex.internal.operators.single.SingleOnErrorReturn<>(
					new io.reactivex.internal.operators.single.SingleMap<>(request.get(), httpResponse -> SearchCatalog.publications(httpResponse)),
					error -> new ArrayList<>(),
					null);
			observables.add(new io.reactivex.internal.operators.single.SingleMap<>(sourcesObservable,
					sourcesList -> {
						SearchState successState = new SearchState();
						successState.searchResult.sources = sourcesList;
						return successState;
					})
					.toObservable());

			// With the default loadHotSpots, this emits an empty hotspot list, so the hotspot
			// category stays hidden.
			observables.add(new io.reactivex.internal.operators.single.SingleMap<>(loadHotSpots(query),
					hotSpotsList -> {
						SearchState successState = new SearchState();
						successState.searchResult.hotSpots = hotSpotsList;
						return successState;
					})
					.toObservable());

			observables.add(buildSearchObservable(SearchAdapter.this, state, query));

			// Results of the other categories are taken from the state at the time of the request
			SearchState currentState = state;
			// Fetches up to 10 remote recommendations; an error becomes an empty list so the zip
			// below can still complete.
			io.reactivex.Single<List<SearchRequests.SearchTerm>> remoteTerms = new io.reactivex.internal.operators.single.SingleOnErrorReturn<>(
					SearchRequests.getRecommendations(10, query),
					error -> new ArrayList<>(),
					null);
			SearchDatabase rssProvider = AppContainer.getInstance().getRssProvider();
			// zip waits for both lookups and puts local suggestions first, then remote ones. For
			// example, 2 local and 3 remote terms give 5 terms with the local two on top. The
			// other categories come from currentState as captured when the request started, not
			// from emissions that arrive in the meantime.
			observables.add(
					io.reactivex.Single.zip(remoteTerms,
							new io.reactivex.internal.operators.single.SingleFromCallable<>(() -> rssProvider.lookupSuggestion(query))
									.onErrorReturnItem(new ArrayList<>())
									.subscribeOn(io.reactivex.schedulers.Schedulers.io()),
							(recommendations, suggestedTerms) -> {
								SearchState successState = new SearchState();
								List<SearchRequests.SearchTerm> terms = new ArrayList<>(suggestedTerms);
								if (recommendations != null) {
									terms.addAll(recommendations);
								}
								successState.searchResult.recommendations = terms;
								successState.searchResult.history = currentState.searchResult.history;
								successState.searchResult.hotSpots = currentState.searchResult.hotSpots;
								successState.searchResult.sources = currentState.searchResult.sources;
								return successState;
							})
							.toObservable());

			return io.reactivex.Observable.fromIterable(observables).flatMap(io.reactivex.internal.functions.Functions.identity());
		}

		@Override
		public void applyResults(SearchState s) {
			// The local copy can be null while the field keeps its last value. A null s therefore
			// empties the list except for a possible advanced-search row.
			SearchState state = s;
			if (s != null) {
				SearchAdapter.this.state = s;
			}
			items.clear();
			if (state != null) {
				// The enum's declaration order (Sources, HotSpots, History, Recommendations) fixes
				// the order of the sections on screen.
				List<SearchCategory> categories = new ArrayList<>();
				for (SearchCategory category : SearchCategory.values()) {
					categories.add(category);
				}

				for (SearchCategory category : categories) {
					if (SearchCategory.Sources.equals(category)) {
						List<Publication2> sources = state.searchResult.sources;
						// A null list and an empty list both skip the section, header included.
						if (sources != null && !sources.isEmpty()) {
							// One formatter per rebuild is shared by every source row, giving day,
							// abbreviated month and four-digit year in the default locale.
							SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
							items.add(new HeaderItem(ItemType.SourcesHeader, searchView.getContext().getString(R.string.local_store_title)));
							for (int i = 0; i < sources.size(); i++) {
								items.add(new SourceItem(SearchAdapter.this, sources.get(i), ItemType.Sources, sdf));
							}
						}
					} else if (SearchCategory.HotSpots.equals(category)) {
						List<HotSpotInfo> hotSpots = state.searchResult.hotSpots;
						if (hotSpots != null && !hotSpots.isEmpty()) {
							items.add(new HeaderItem(ItemType.HotSpotsHeader, searchView.getContext().getString(R.string.hotspots)));
							for (int i = 0; i < hotSpots.size(); i++) {
								items.add(new HotSpotItem(SearchAdapter.this, hotSpots.get(i), ItemType.HotSpots));
							}
						}
					} else if (SearchCategory.History.equals(category)) {
						List<SearchHistoryItem> historyTerms = state.searchResult.history;
						if (historyTerms != null && !historyTerms.isEmpty()) {
							items.add(new HeaderItem(ItemType.HistoryHeader, searchView.getContext().getString(R.string.history)));
							for (int i = 0; i < historyTerms.size(); i++) {
								items.add(new HistoryItem(SearchAdapter.this, historyTerms.get(i), ItemType.History));
							}
							// The clear-history row follows the history entries only while the
							// device is connected.
							if (NetworkUtils.isConnected()) {
								items.add(new ClearHistoryItem(SearchAdapter.this, ItemType.ClearSearch));
							}
						}
					} else if (SearchCategory.Recommendations.equals(category)) {
						List<SearchRequests.SearchTerm> searchTerms = state.searchResult.recommendations;
						if (searchTerms != null && !searchTerms.isEmpty()) {
							items.add(new HeaderItem(ItemType.RecommendationsHeader, searchView.getContext().getString(R.string.suggestions)));
							for (int i = 0; i < searchTerms.size(); i++) {
								items.add(new RecommendationItem(SearchAdapter.this, searchTerms.get(i), ItemType.Recommendations));
							}
						}
					}
				}
			}
			// Added last, whatever the state, whenever the device is connected and is a tablet.
			if (NetworkUtils.isConnected() && DeviceInfo.isTablet()) {
				items.add(new AdvancedSearchItem(SearchAdapter.this, ItemType.AdvancedSearch));
			}

			// Notifies the list only while the hosting activity exists and is not finishing. A
			// throwable raised during notification is logged and passed on instead of reaching the
			// caller.
			Activity activity = Navigator2.HostLookup.findActivity(searchView.getContext());
			if (activity != null && !activity.isFinishing()) {
				try {
					notifyDataSetChanged();
				} catch (Throwable ex) {
					Logger.error(ex);
					AppContainer.getInstance().mediaPlayerProvider.onError(ex);
				}
			}
		}
	};

	public int getRecommendationLimit() {
		// Fixed at 4; buildSearchObservable passes it as the first count to the remote history
		// request.
		return 4;
	}

	public io.reactivex.Single<List<HotSpotInfo>> loadHotSpots(String query) {
		// The default yields an empty list, so the hotspot section stays hidden unless an override
		// supplies results.
		return io.reactivex.Single.just(new ArrayList<>());
	}

	/**
	 * Zips remote history (failures become an empty list) with local history read on the io
	 * scheduler into one state; the other three categories are copied from result.
	 */
	public static io.reactivex.Observable<SearchState> buildSearchObservable(SearchAdapter adapter, SearchState result, String query) {
		io.reactivex.Single<List<SearchHistoryItem>> remoteHistory = new io.reactivex.internal.operators.single.SingleOnErrorReturn<>(
				SearchRequests.getSearchHistory(adapter.getRecommendationLimit(), 5, query),
				error -> new ArrayList<>(),
				null);
		SearchDatabase rssProvider = AppContainer.getInstance().getRssProvider();
		return io.reactivex.Single.zip(
				remoteHistory,
				new io.reactivex.internal.operators.single.SingleFromCallable<>(() -> rssProvider.getSearchHistory(query)).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
				(remoteTerms, historyTerms) -> {
					SearchState successState = new SearchState();
					// Local entries come first and remote ones are appended; for example, 2 local
					// and 3 remote entries give 5 rows with the local two on top.
					List<SearchHistoryItem> history = new ArrayList<>(historyTerms);
					if (remoteTerms != null) {
						history.addAll(remoteTerms);
					}
					successState.searchResult.history = history;
					successState.searchResult.hotSpots = result.searchResult.hotSpots;
					successState.searchResult.sources = result.searchResult.sources;
					successState.searchResult.recommendations = result.searchResult.recommendations;
					return successState;
				})
				.toObservable();
	}

	public void onHotSpotClick(HotSpotInfo hotSpot) {
	}

	/**
	 * The declaration order is the display order used by applyResults.
	 */
	public enum SearchCategory {
		Sources,
		HotSpots,
		History,
		Recommendations
	}

	/**
	 * The order matters because ordinals serve as the list's view types; reordering changes which
	 * recycled views are handed to which items.
	 */
	public enum ItemType {
		SourcesHeader,
		Sources,
		SourcesNMore,
		HotSpotsHeader,
		HotSpots,
		HistoryHeader,
		History,
		RecommendationsHeader,
		Recommendations,
		AdvancedSearch,
		ClearSearch
	}

	/**
	 * An inner, non-static class, so every item is bound to its adapter; subclasses declared in
	 * other files must call owner.super(...).
	 */
	public abstract class SearchItem {
		public final ItemType type;
		public final Object data;

		public SearchItem(Object data, ItemType type) {
			this.data = data;
			this.type = type;
		}

		public abstract View bindView(View v);
	}

	/**
	 * Each list starts null, and applyResults treats null like empty when building rows.
	 */
	public static final class SearchResults {
		public List<Publication2> sources;
		public List<HotSpotInfo> hotSpots;
		public List<SearchHistoryItem> history;
		public List<SearchRequests.SearchTerm> recommendations;
	}

	public static final class SearchState extends SearchItemHolder<SearchResults> {
		public SearchState() {
			// A new state always has a non-null searchResult, so callers can assign categories
			// directly.
			searchResult = new SearchResults();
		}
	}

	/**
	 * A section title row with no data and no click listener.
	 */
	public final class HeaderItem extends SearchItem {
		public final String title;

		public HeaderItem(ItemType type, String title) {
			super(null, type);
			this.title = title;
		}

		@Override
		public final View bindView(View v) {
			SearchHeaderListItem convertView = (SearchHeaderListItem) v;
			if (convertView == null) {
				convertView = new SearchHeaderListItem(searchView.getContext(), null);
			}
			convertView.getTxtTitle().setText(title);
			return convertView;
		}
	}
}
