/*
 * Adapter that feeds a RecyclerView with newspaper cells. The constructor, replaceItems and
 * updateItems sort the list and may cut it to the filter's limit. onBindViewHolder fills each cell
 * with its cover, date, extra text and click handlers, and can also preload the covers of the two
 * neighbouring items through two invisible placeholder views. The priority ids and title prefix
 * used by the Title sort are read once from resources into static fields, and the 30-entry bitmap
 * cache is static, so all instances share them. mergeDates updates dates in place, and reset
 * cancels any preloads and empties the list.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.catalog.CountryInfo;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.sort.NewspaperComparators;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.view.BitmapTarget;
import com.evsanor.pressreader.android.view.FormFieldHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LocalStoreNewspapersListAdapter extends LocalStoreAdapterItems {
	/**
	 * Cids whose order in the resource sets their rank in the Title sort; the array stays empty
	 * when the resource is missing or blank.
	 */
	private static String[] prioritizedIds = {};
	/**
	 * Titles that start with this prefix come first in the Title sort, but only when no priority
	 * ids are set.
	 */
	private static String sortPrefix = "";
	/**
	 * Static, so every adapter instance shares it; it is used only when usesSharedImageCache
	 * returns true.
	 */
	private static final androidx.collection.LruCache<String, Bitmap> imageCache = new androidx.collection.LruCache<String, Bitmap>(30);
	static {
		// Entries are trimmed, so a resource of "a, b ,c" gives ["a","b","c"].
		try {
			String sortIds = ActivityProvider.app.getString(R.string.priv_sort_cids).trim();
			if (!TextUtils.isEmpty(sortIds)) {
				prioritizedIds = sortIds.split(",");
				for (int i = 0; i < prioritizedIds.length; i++) {
					prioritizedIds[i] = prioritizedIds[i].trim();
				}
			}
		} catch (Resources.NotFoundException ignored) {
		}
		try {
			sortPrefix = ActivityProvider.app.getString(R.string.priv_sort_string);
		} catch (Resources.NotFoundException ignored) {
		}
	}
	protected final NewspaperFilter filter;
	public List<Publication2> items;
	private final DisplayOptions displayOptions;
	private final DownloadHelper sourceState;
	/**
	 * Invisible targets for preloading the two covers next to the bound item; each one's old
	 * request is cancelled before it is reused.
	 */
	private final EmptyImageView[] placeholderViews = { new EmptyImageView(ActivityProvider.app), new EmptyImageView(ActivityProvider.app) };
	/**
	 * Position of the previous bind, null until the first one; comparing it with the current
	 * position gives the scroll direction.
	 */
	private Integer lastPosition;
	/** How many items the list held before sortItems cut it to filter.limit. */
	private int uncutCount;

	public LocalStoreNewspapersListAdapter(final Context context, final RecyclerView recyclerView, final GridMetrics grid, final ImageLoader imageLoader,
	                                       final NewspaperFilter filter, final List<Publication2> items, final DisplayOptions displayOptions, ViewModeType viewMode,
	                                       final DownloadHelper sourceState) {
		super(context, recyclerView, grid, imageLoader, displayOptions.columnCount, viewMode);
		this.filter = filter;
		this.displayOptions = displayOptions;
		// A null list becomes an empty one, so getItemCount and sorting still work.
		this.items = (items == null) ? new ArrayList<Publication2>() : items;
		this.sourceState = sourceState;
		// Besides sorting, this records uncutCount and may cut the list to filter.limit.
		sortItems(filter.sortOrder);
	}

	/** Binds the cell to the library item of the issue (cid and date), whose download state it shows; none without one. */
	private void bindDate(NewspaperItemView view, Publication2 newspaper, Date date) {
		app.library.LibraryItem libraryItem = date == null ? null : com.evsanor.pressreader.android.App.instance.getMyLibrary().findIssue(newspaper.cid, date);
		view.setMyLibraryGroupItem(libraryItem == null ? null : new com.evsanor.pressreader.android.mylibrary.LibraryGroupItem(libraryItem));
	}

	@Override
	protected final boolean acceptsItem(final Publication2 newspaper) {
		// When a DownloadHelper is present, it alone decides by cid and issue date; otherwise the
		// base rule applies.
		if (this.sourceState != null)
			return this.sourceState.accepts(newspaper.cid, newspaper.issueDate);

		return super.acceptsItem(newspaper);
	}

	@Override
	protected final LibraryCallback getLibraryState() {
		return (this.sourceState != null) ? this.sourceState.controller : null;
	}

	public final Publication2 getItem(final int position) {
		// Out-of-range positions give null here, whereas onBindViewHolder and getItemId index the
		// list directly.
		if (position >= 0 && position < this.items.size())
			return this.items.get(position);
		return null;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createItemHolder(viewGroup, viewType);
	}

	public ItemHolder createItemHolder(final ViewGroup parent, final int itemViewType) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		final View itemViewRoot = inflater.inflate(R.layout.local_store_newspaper_item, null);
		LocalStoreNewspaperView itemView = ((LocalStoreNewspaperView) itemViewRoot.findViewById(R.id.viewItem));
		itemView.bindItemViews(itemViewRoot);

		// Chooses between the static cache and this adapter's defaultImageCache, as preloadItems
		// does.
		if (usesSharedImageCache()) {
			itemView.setImageCache(imageCache);
		} else {
			itemView.setImageCache(defaultImageCache);
		}
		return new ItemHolder(itemViewRoot, itemView);
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, int position) {
		for (EmptyImageView emptyImageView : placeholderViews) {
			emptyImageView.setTag(null);
		}
		final Publication2 item = this.items.get(position);
		final LocalStoreNewspaperView itemView = (LocalStoreNewspaperView) holder.newspaperView;

		itemView.setShowFreeIcon(shouldShowFreeIcon());
		final ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(item, item.getLatestDate());
		request.placeholder = true;

		bindDate(itemView, item, request.date);
		// The badge shows when the issue has downloads, or when supplements are shown and there is
		// at least one.
		boolean hasBadge = !item.downloads.isEmpty() || (this.displayOptions.showSupplements && item.supplementCount > 0);

		itemView.getDownloadProgress().setVisibility(item.downloads.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		ViewModeType viewModeType = this.viewMode;
		itemView.setIsLastItemInRow(isLastInRow(position));
		ViewModeType mode = viewModeType;

		loadImage(request, itemView, mode);

		final int width = request.width;
		final int height = request.height;
		final ImageLoader imageLoader = this.imageLoader;
		final NewspaperFilter filter = this.filter;
		final Publication2 newspaper = request.newspaper;
		itemView.label = newspaper.cid;
		itemView.setSmartEnabled(true);
		itemView.setSmartVisible(newspaper.smartEnabled);
		String title = newspaper.title;

		SimpleDateFormat dateFormat = null;
		// Daily titles in the small grid use month/day/year and in other modes the localized
		// format; non-daily titles use month/year.
		if (Publication2.isDaily(newspaper.type)) {
			if (mode.equals(ViewModeType.GridSmall)) {
				dateFormat = itemView.monthDayYearFormat;
			} else
				dateFormat = itemView.localizedDateFormat;
		} else {
			dateFormat = itemView.monthYearFormat;
		}
		itemView.setDateFormatCurrent(dateFormat);

		// Without a date, or for undated titles, a single space is shown.
		String date = ((request.date != null) && !newspaper.undated)
				? dateFormat.format(request.date)
				: " ";

		NewspaperItemView.ArticleMeta meta = null;
		// Extra text is built only in List mode with a filter; region and publisher appear only
		// when they differ from the one being filtered on, so a list filtered to region X omits X
		// on every cell.
		if (filter != null && mode.equals(ViewModeType.List)) {
			meta = new NewspaperItemView.ArticleMeta();

			if (newspaper.supplementCount > 0) {
				if (newspaper.supplementCount == 1)
					meta.headline = ActivityProvider.app.getString(R.string.suppliment_count_one, newspaper.supplementCount);
				else
					meta.headline = ActivityProvider.app.getString(R.string.suppliment_count_huge, newspaper.supplementCount);
			}
			if ((newspaper.region != null) && ((filter.regionFilter == null || !filter.regionFilter.id.equals(newspaper.region.id)))) {
				meta.section = newspaper.region.name;
			}

			if ((newspaper.publisher != null) && ((filter.publisherFilter == null || !filter.publisherFilter.id.equals(newspaper.publisher.id)))) {
				meta.byline = newspaper.publisher.name;

			}
			// A supplement headline takes the date's place.
			if (!TextUtils.isEmpty(meta.headline)) {
				date = "";
			}
		}

		final int supplementsCount = newspaper.supplementCount;

		itemView.bind(width, height, imageLoader, request, hasBadge, mode, title, date, meta);

		// shared by all click listeners of this item to ignore repeated clicks within a second
		final Holder<Long> lastClick = new Holder<>(0L);

		holder.newspaperView.getDownloadProgress().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// All three listeners share one timestamp, so a click at 5000 ms blocks any click
				// on this cell until more than 1000 ms have passed: 5600 is ignored, 6100 is
				// accepted.
				if (Math.abs(lastClick.value - System.currentTimeMillis()) > 1000) {
					lastClick.value = System.currentTimeMillis();
					// Rebinds using issueDate rather than the latest date used at bind time.
					bindDate(holder.newspaperView, item, item.issueDate);

				}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (Math.abs(lastClick.value - System.currentTimeMillis()) > 1000) {
					lastClick.value = System.currentTimeMillis();
					// Nothing happens when there is no DownloadHelper, since the selection goes to
					// its controller.
					if (getLibraryState() != null)
						getLibraryState().onNewspaperSelected(filter, item);
				}
			}
		});
		holder.newspaperView.getItemInfo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (Math.abs(lastClick.value - System.currentTimeMillis()) > 1000) {
					lastClick.value = System.currentTimeMillis();
					if (getLibraryState() != null)
						getLibraryState().onNewspaperSelected(filter, item);
				}
			}
		});
		FormFieldHelper.prepare(holder.newspaperView);
		holder.itemView.requestLayout();
		final int padding = request.padding;

		if (usesSharedImageCache()) {
			// preload covers of the next items in the scroll direction
			int step;
			if (this.lastPosition == null) {
				step = 1;
			} else {
				// Moving forward or staying put preloads the next items, moving back the previous
				// ones: last 10, now 12 loads 13 and 14; now 8 loads 7 and 6.
				step = position >= this.lastPosition ? 1 : 0;
			}
			this.lastPosition = position;
			for (int index = 0; index < placeholderViews.length; index++) {
				int _i = this.lastPosition + (step != 0 ? (index + 1) : (-(index + 1)));
				EmptyImageView emptyImageView = this.placeholderViews[index];
				ImageLoader.cancel(emptyImageView, null);
				if (_i >= 0 && _i < getItemCount()) {
					final Publication2 _item = this.items.get(_i);
					ImageLoader.ImageRequest _request = new ImageLoader.ImageRequest(_item, _item.getLatestDate());
					_request.placeholder = true;
					_request.scale = ImageLoader.ImageScale.Width;
					_request.padding = padding;
					// Items with no date are skipped, and a cover already in the shared cache is
					// not loaded again.
					if (_request.date != null) {
						_request.placeholder = false;
						_request.cache = imageCache;
						if (_request.cache.get(_request.cacheKey()) == null) {
							this.imageLoader.load(emptyImageView, _request);
						}
					}
				}
			}

		}
	}

	/** How many covers are fetched when the list first shows: its first two rows. */
	public int getPreloadCount() {
		return columnCount * 2;
	}

	/** Fetches the covers of the first {@code count} items, as the binds do for the neighbours of a bound item. */
	public void preloadItems(int count) {
		// Stops at the item count; each load uses a new target that is never cancelled, and items
		// with no date are skipped.
		for (int i = 0; i < count && i < getItemCount(); i++) {
			Publication2 item = this.items.get(i);
			ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(item, item.getLatestDate());
			request.scale = ImageLoader.ImageScale.Width;
			if (request.date == null) {
				continue;
			}
			request.cache = usesSharedImageCache() ? imageCache : defaultImageCache;
			if (request.cache.get(request.cacheKey()) == null) {
				this.imageLoader.load(new EmptyImageView(context), request);
			}
		}
	}

	/**
	 * Returns false here, so unless a subclass overrides it, the static cache and neighbour
	 * preloading stay off.
	 */
	protected boolean usesSharedImageCache() {
		return false;
	}

	@Override
	public final long getItemId(int position) {
		// The id is the String hash of cid, issueDate and title widened to long, so different
		// items can share an id when their hashes collide.
		Publication2 newspaper = items.get(position);
		StringBuilder builder = new StringBuilder();
		builder.append(String.valueOf(newspaper.cid));
		builder.append("_");
		builder.append(newspaper.issueDate);
		builder.append("_");
		builder.append(newspaper.title);
		return builder.toString().hashCode();
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public final boolean hasHiddenItems() {
		// True only when sortItems cut the list: 50 items with a limit of 20 give uncutCount 50
		// against 20 shown. An empty list gives false.
		if (getItemCount() > 0)
			return this.uncutCount != getItemCount();
		return false;
	}

	public boolean shouldShowFreeIcon() {
		// The icon shows unless a DownloadHelper says to hide it.
		return this.sourceState == null || !this.sourceState.freeIconHidden;
	}


	private void sortItems(final NewspaperFilter.SortOrder sortOrder) {
		// The count is taken before sorting and cutting; a null order returns at once, so the list
		// is neither sorted nor cut.
		this.uncutCount = this.items.size();
		if (sortOrder == null)
			return;

		Comparator<Publication2> comparator = null;
		switch (sortOrder) {
			case Title:
				comparator = new Comparator<Publication2>() {
					@Override
					public int compare(final Publication2 lhs, final Publication2 rhs) {
						// The order is: priority ids first, in resource order, or else titles with
						// the prefix first; then favorites; then sort titles compared ignoring
						// case. With ids [b,a], b comes before a, any listed id comes before an
						// unlisted one, and two unlisted ids fall through to the later checks.
						Integer buffer = null;
						if (prioritizedIds.length > 0) {
							List<String> ids = java.util.Arrays.asList(prioritizedIds);
							String filteredLeft = lhs.cid;
							String filteredRight = rhs.cid;
							boolean containsLeft = ids.contains(filteredLeft);
							boolean containsRight = ids.contains(filteredRight);

							if (containsLeft && !containsRight) {
								buffer = -1;
							} else if (!containsLeft && containsRight) {
								buffer = 1;
							} else if (containsLeft && containsRight) {
								buffer = Integer.valueOf(ids.indexOf(filteredLeft)).compareTo(ids.indexOf(filteredRight));
							}

						} else if (sortPrefix.length() > 0) {
							final String titleLhs = lhs.title;
							final String titleRhs = rhs.title;

							boolean startsWithLeft = titleLhs.startsWith(sortPrefix);
							boolean startsWithRight = titleRhs.startsWith(sortPrefix);
							if (startsWithLeft && !startsWithRight) {
								buffer = -1;
							} else if (!startsWithLeft && startsWithRight) {
								buffer = 1;
							}
						}

						if ((buffer == null) && (lhs.isFavorite() != rhs.isFavorite())) {
							buffer = (lhs.isFavorite()) ? -1 : 1;
						}
						if (buffer == null) {
							buffer = lhs.getSortTitle().compareToIgnoreCase(rhs.getSortTitle());
						}
						return buffer;
					}
				};
				break;

			case Rate:
				comparator = new NewspaperComparators.RateComparator();
				break;

			case Date:
				comparator = new NewspaperComparators.DateComparator();
				break;

			case FeaturedOrder:
				comparator = new NewspaperComparators.FeaturedOrderComparator();
				break;
		}

		// The list passed in is sorted in place.
		Collections.sort(this.items, comparator);

		// In Free mode sorted by Rate, items from the local country move to the front. The country
		// comes from settings when valid, otherwise from the current CountryInfo name, lowercased.
		if (filter.mode.equals(NewspaperFilter.FilterMode.Free)
				&& filter.sortOrder.equals(NewspaperFilter.SortOrder.Rate)
				&& prefersLocalCountry()) {
			HashSet<String> localCountries = new HashSet<String>();
			if (ActivityProvider.isValidCountry(ActivityProvider.app.getSettings().countryCode)) {
				localCountries.add(ActivityProvider.app.getSettings().countryCode.toLowerCase());
			}
			if (localCountries.isEmpty()) {
				CountryInfo countryInfo = CountryInfo.getCurrent();
				if (countryInfo != null) {
					localCountries.add(countryInfo.name.toLowerCase());
				}

			}
			if (!localCountries.isEmpty()) {
				List<Publication2> localItems = new ArrayList<>();
				// i advances only when nothing was removed, because remove shifts the later items
				// down.
				for (int i = 0; i < this.items.size(); ) {
					if (localCountries.contains(items.get(i).getCountryISOCode())) {
						localItems.add(this.items.remove(i));
					} else {
						i++;
					}
				}
				// Local items go first, and each group keeps its sorted order.
				this.items.addAll(0, localItems);
			}
		}

		// Keeps a subList view of the first limit items, for example 20 of 50; a limit of 0 or
		// less keeps them all.
		if ((this.filter.limit > 0) && (this.filter.limit < this.items.size())) {
			this.items = this.items.subList(0, this.filter.limit);
		}
	}

	public final void updateItems(final List<Publication2> items, final NewspaperFilter.SortOrder newSortOrder) {
		replaceItems(items, newSortOrder, true);
	}

	public final void replaceItems(final List<Publication2> items, final NewspaperFilter.SortOrder newSortOrder,
	                               final boolean notify) {
		// The caller's list is kept and then sorted in place.
		this.items = items;
		// The new order is written to the filter object this adapter holds.
		filter.sortOrder = newSortOrder;
		sortItems(filter.sortOrder);
		if (notify)
			this.updateCallback.notifyChanged();
	}

	public final void mergeDates(final HashMap<String, Publication2> ref) {
		// Skipped in Recently mode. For each cid found in ref, a newer recentDate is copied, and
		// ref's issueDate is copied when it is later than the item's latest date. A single
		// notification is sent, and only if something changed.
		if (!this.filter.mode.equals(NewspaperFilter.FilterMode.Recently)) {
			boolean changed = false;
			for (Publication2 newspaper : items) {
				final Publication2 other = ref.get(newspaper.cid);
				if (other != null) {
					if ((other.recentDate != null)
							&& ((newspaper.recentDate == null)
							|| (newspaper.recentDate.getTime() < other.recentDate.getTime()))) {
						newspaper.recentDate = other.recentDate;
						changed = true;
					}
					Date latestDate = newspaper.getLatestDate();
					if ((other.issueDate != null)
							&& ((latestDate == null)
							|| (latestDate.getTime() < other.issueDate.getTime()))) {
						newspaper.issueDate = other.issueDate;
						changed = true;
					}
				}
			}
			if (changed) {
				updateCallback.notifyChanged();
			}
		}
	}

	public final int indexOfItem(final String target) {
		// Linear search by cid; returns -1 for an empty target or when nothing matches.
		if (!TextUtils.isEmpty(target)) {
			for (int i = 0; i < this.items.size(); i++) {
				if (target.equals(this.items.get(i).cid))
					return i;
			}
		}

		return -1;
	}

	@Override
	public final void reset() {
		// Pending preloads are cancelled before the base reset, and then the list is emptied.
		for (EmptyImageView emptyImageView : this.placeholderViews) {
			ImageLoader.cancel(emptyImageView, null);
		}
		super.reset();

		this.items = new ArrayList<>();
	}

	public static class LocalStoreGridLayoutManager extends GridLayoutManager {

		public LocalStoreGridLayoutManager(final Context context, int spanCount) {
			super(context, spanCount);
			// 0 is RecyclerView's horizontal orientation.
			setOrientation(0);
		}
	}


	public static final class DisplayOptions {
		public boolean showSupplements = true;
		public int columnCount = 7;
	}

	/**
	 * Image target that discards every bitmap it receives, so nothing it loads appears on screen.
	 */
	private final class EmptyImageView extends View implements BitmapTarget {
		public EmptyImageView(final Context context) {
			super(context, null);
		}

		@Override
		public final void setImageBitmap(final Bitmap bitmap, final boolean cache, final Object tag) {

		}
	}
}
