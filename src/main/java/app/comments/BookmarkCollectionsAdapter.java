/*
 * Drives a RecyclerView list for filing a bookmarked page set or an issue into collections.
 * setCollections works out which collections start checked and how many are the user's own.
 * getItemViewType turns those counts into a row layout, and onCreateViewHolder and
 * onBindViewHolder build and fill each kind of row. The rows are an optional top row, a create
 * row, own collections, an optional shared header and then shared collections, and
 * CollectionViewHolder.bind maps a row back to a list index using the same counts. The top row is
 * a page summary whose thumbnail loads on an RxJava io thread when there is no bookmark, and a
 * page-set picker otherwise.
 */
package app.comments;

import androidx.core.content.ContextCompat;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.articlepreview.ActionClickListener;
import app.articlepreview.CollectionClickHandler;
import app.article.Issue;
import app.article2.ClickHandler;
import app.article2.EventClickListener;
import app.articles.FilterState;
import app.articles.IssueInfo;
import app.async.ConsumerAdapter;
import app.callbacks6.BaseViewHolder;
import app.callbacks6.BitmapConsumer;
import app.callbacks6.RecyclingAdapter;
import app.catalog.cache.BitmapTask;
import app.di5.AppContainer;
import app.bus.EventBus;
import app.reading.collections.PageSetEvent;
import app.text.util.DeviceInfo;

import io.reactivex.Single;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.view.PagesView;

import io.reactivex.internal.operators.single.SingleFromCallable;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BookmarkCollectionsAdapter extends RecyclingAdapter {
    /**
     * Shared formatter for the summary row's date, fixed to the US locale so month abbreviations
     * do not follow the device language.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    /**
     * Backing list; the row-to-index mapping counts own rows first, so every own collection
     * (position 1 or 2) must come before any shared one.
     */
    public List<Collection> collections;
    /**
     * Set when any collection has a position other than 1 or 2; it adds the shared header row.
     */
    public boolean hasSharedCollections;
    /**
     * True when built without a bookmark; it picks the summary row instead of the page-set row at
     * the top.
     */
    public final boolean issueMode;
    /**
     * Whether a top row comes before the create row; every position calculation shifts by one when
     * it is set.
     */
    public final boolean hasSummary;
    public boolean readLaterSelected;

    public final Issue issue;
    public final FilterState bookmark;
    /**
     * Page numbers picked in issue mode; the summary count uses them, and so does the picker when
     * bookmark is null.
     */
    public final HashSet<Integer> selectedPages;
    /**
     * Collections preselected by the latest setCollections call: the hidden ones, or read later if
     * there are none.
     */
    public final HashSet<Collection> collectionSet = new HashSet<>();
    /**
     * Collections whose checkbox shows as checked; setCollections adds to this set without
     * clearing it.
     */
    public final HashSet<Collection> checkedCollections = new HashSet<>();

    /**
     * Holds the thumbnail subscriptions started by summary rows so they can be disposed together.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Single page-set holder, created once and handed back for every later type-3 request.
     */
    public PageSetViewHolder pagesHolder;
    /**
     * Number of own collections (position 1 or 2); it fixes where the shared header sits.
     */
    public int ownCount;

    /**
     * setCollections runs first so that the counts and the preselection exist before any row
     * query; issueMode follows from bookmark being null.
     */
    public BookmarkCollectionsAdapter(final List<Collection> collections, final Issue issue, final HashSet<Integer> selectedPages, final FilterState bookmark, final boolean hasSummary) {
        setCollections(collections);
        this.issue = issue;
        this.selectedPages = selectedPages;
        this.bookmark = bookmark;
        this.issueMode = bookmark == null;
        this.hasSummary = hasSummary;
    }

    /**
     * Hook for subclasses to supply their own collection-row holder; the base row uses the
     * labels_list_label layout.
     */
    public RecyclerView.ViewHolder createCollectionHolder(final LayoutInflater inflater, final ViewGroup parent) {
        return new CollectionViewHolder(inflater.inflate(R.layout.labels_list_label, parent, false));
    }

    /**
     * Title resource for this adapter's list; subclasses override it.
     */
    @StringRes
    public int getTitleResId() {
        return R.string.add_to_collection;
    }

    /**
     * When false, the create row collapses and collection rows hide their delete and more buttons.
     */
    public boolean canCreateCollection() {
        return true;
    }

    /**
     * Controls the selected icon on each collection row; the base adapter marks none.
     */
    public boolean isItemMarked(@Nullable final Collection col) {
        return false;
    }

    /**
     * Rebuilds collectionSet and ownCount in one pass over the list and remembers the read later
     * collection by its key.
     */
    public final void setCollections(final List<Collection> collections) {
        this.collections = collections;

        collectionSet.clear();
        ownCount = 0;
        Collection readlaterCol = null;
        for (final Collection col : collections) {
            // Hidden collections start checked.
            if (col.hidden) {
                collectionSet.add(col);
                checkedCollections.add(col);
            }

            // Positions 1 and 2 count as own collections; any other position marks the list as
            // having shared ones.
            if (col.position == 2 || col.position == 1) {
                ownCount++;
            } else {
                hasSharedCollections = true;
            }

            if (col.key.equals("readlater")) {
                readlaterCol = col;
            }
        }

        // With nothing preselected, "read later" is checked by default
        readLaterSelected = readlaterCol != null && collectionSet.size() == 0;
        if (readLaterSelected) {
            collectionSet.add(readlaterCol);
            checkedCollections.add(readlaterCol);
        }
    }

    @Override
    public final int getItemCount() {
        // One row per collection and one create row, plus the shared header and the top row when
        // present; for example, 5 collections with shared ones and a summary give 5 + 1 + 1 + 1 =
        // 8.
        return collections.size() + 1 + (hasSharedCollections ? 1 : 0) + (hasSummary ? 1 : 0);
    }

    // Rows: optional summary or page set, "create" row, own collections, optional shared header, shared collections
    @Override
    public final int getItemViewType(final int position) {
        // Example with a top row and ownCount 3: position 0 is type 4 or 3, 1 is the create row
        // (1), 2 to 4 are own collections (0), 5 is the shared header (2), and the rest are shared
        // collections (0).
        final int shift = hasSummary ? 1 : 0;
        // The summary (type 4) appears in issue mode, and the page-set picker (type 3) when a
        // bookmark exists.
        if (position == 0 && shift != 0) {
            if (issueMode) {
                return 4;
            } else {
                return 3;
            }
        } else if (hasSharedCollections && position == ownCount + 1 + shift) {
            return 2;
        } else if (position == shift) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder r_holder, final int position) {
        // Each branch casts to the holder that onCreateViewHolder made for the same view type.
        if (r_holder.getItemViewType() == 1) {
            final BookmarkCollectionsAdapter.CreateCollectionViewHolder holder = (BookmarkCollectionsAdapter.CreateCollectionViewHolder) r_holder;
            final int color = AppContainer.getInstance().appContext.getResources().getColor(R.color.colorPrimary);
            holder.label.setTextColor(color);
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.label.setText(R.string.create_new_collection);
            holder.label.setPadding(DeviceInfo.dpToPx(20), DeviceInfo.dpToPx(16), DeviceInfo.dpToPx(20), DeviceInfo.dpToPx(16));
            holder.label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.label.setOnClickListener(new EventClickListener(1));
            // Setting height 0 as well as GONE keeps the row from taking any space when creation
            // is off.
            if (canCreateCollection()) {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.getLayoutParams().height = 0;
                holder.itemView.setVisibility(View.GONE);
            }
            return;
        } else if (r_holder.getItemViewType() == 2) {
            final BookmarkCollectionsAdapter.HeaderViewHolder holder = (BookmarkCollectionsAdapter.HeaderViewHolder) r_holder;
            // Defaults to the shared label; getTitleResId applies only when the header sits at the
            // top-row shift.
            int stringRes = R.string.shared;
            if (position == (hasSummary ? 1 : 0)) {
                stringRes = getTitleResId();
            }
            final String title = AppContainer.getInstance().appContext.getString(stringRes).toUpperCase();
            holder.header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.header.setText(title);
            holder.header.setTextColor(ContextCompat.getColor(holder.header.getContext(), R.color.colorOnSecondary));
            holder.header.setBackgroundColor(ContextCompat.getColor(holder.header.getContext(), R.color.colorSecondary));
            holder.header.setPadding(DeviceInfo.dpToPx(20), DeviceInfo.dpToPx(8), DeviceInfo.dpToPx(20), DeviceInfo.dpToPx(8));
            holder.header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (r_holder.getItemViewType() == 3) {
            final PageSetViewHolder holder = (PageSetViewHolder) r_holder;
            // The label is the issue title and date, or else the first bookmark item's subtitle
            // and region; it stays empty when neither applies.
            String toSet = "";
            final Issue mIssue = issue;
            final FilterState mBookmark = bookmark;
            if (mIssue != null) {
                final String title = mIssue.getTitle().toUpperCase();
                final String dateStr = mIssue.formatDate("dd MMM yyyy", Locale.getDefault());
                toSet = title + ", " + dateStr;
            } else if (mBookmark != null) {
                if (mBookmark.items != null && mBookmark.items.get(0) != null) {
                    final IssueInfo item = mBookmark.items.get(0);
                    toSet = item.subtitle.toUpperCase() + ", " + item.region;
                }
            }
            holder.issueView.setText(toSet);
            // The bookmark's selection is used when a bookmark exists; the same set drives both
            // the count label and the picker.
            final Set<Integer> newSelection = mBookmark != null ? mBookmark.selectedIds : selectedPages;
            holder.updatePageCountLabel(newSelection);
            final PagesView pagesView = holder.pagesView;
            pagesView.setSelectedPages(newSelection);
            // Pages load only while the picker is not in selection mode.
            if (!pagesView.isSelectionEnabled) {
                if (mIssue != null) {
                    pagesView.loadIssue(mIssue.getId());
                } else {
                    // An id already built for this holder is reused, and this path returns without
                    // posting PageSetEvent.
                    if (holder.lastPagesText != null) {
                        pagesView.loadIssue(holder.lastPagesText);
                        return;
                    }

                    final IssueInfo item = mBookmark.items.get(0);
                    // Issue id built from the bookmark's first item
                    holder.lastPagesText = String.format(
                            Locale.US,
                            "%s%s000000%02d001001",
                            item.title, item.code, item.pageCount
                    );
                    // The built id is kept in lastPagesText so later binds skip rebuilding it;
                    // pageCount is zero-padded to two digits, so 7 becomes 07.
                    pagesView.loadIssue(holder.lastPagesText);
                }

                // Posted after the picker starts loading, whether for an issue id or a freshly
                // built bookmark id.
                EventBus.INSTANCE.post(new PageSetEvent());
            }
        } else if (r_holder.getItemViewType() == 4) {
            final SummaryViewHolder holder = (SummaryViewHolder) r_holder;
            // Issue mode has no bookmark, so the count is the size of selectedPages.
            final String pages = AppContainer.getInstance().appContext.getString(R.string.count_pages, selectedPages.size());
            holder.pagesText.setText(pages);
            final Issue mIssue = issue;
            if (mIssue != null) {
                final String title = mIssue.getTitle();
                holder.titleText.setText(title);
                final String date = DATE_FORMAT.format(mIssue.getDate());
                holder.dateText.setText(date);
            }

            // BitmapTask produces the thumbnail on an io thread and BitmapConsumer receives it on
            // the main thread; errors go to RxJava's default error consumer.
            final BitmapTask task = new BitmapTask(1, holder);
            final Single single = new SingleFromCallable<>(task).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            final io.reactivex.internal.observers.ConsumerSingleObserver consumer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new BitmapConsumer(20, holder), io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
            single.subscribe(consumer);
            // disposables is recreated if it is null, and each subscription is added so it can be
            // disposed with the others.
            if (disposables == null) disposables = new io.reactivex.disposables.CompositeDisposable();
            disposables.add(consumer);
        } else {
            ((BookmarkCollectionsAdapter.CollectionViewHolder) r_holder).bind(position);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // Create and header rows are plain TextViews built in code; onBindViewHolder applies their
        // styling.
        if (viewType == 1) {
            holder = new BookmarkCollectionsAdapter.CreateCollectionViewHolder(new TextView(parent.getContext()));
        } else if (viewType == 2) {
            final TextView headerView = new TextView(parent.getContext());
            final HeaderViewHolder headerHolder = new HeaderViewHolder(headerView);
            headerHolder.header = headerView;
            holder = headerHolder;
        } else if (viewType == 3) {
            // The page-set holder is cached, so a second request returns the same instance.
            if (pagesHolder == null) {
                pagesHolder = new PageSetViewHolder(inflater.inflate(R.layout.collection_dialog_pages, parent, false));
            }
            holder = pagesHolder;
        } else if (viewType == 4) {
            holder = new SummaryViewHolder(inflater.inflate(R.layout.new_pageset_summary, parent, false));
        } else {
            // Collection rows come from the overridable hook, which lets subclasses change the
            // holder class.
            holder = createCollectionHolder(inflater, parent);
        }

        return holder;
    }

    @NonNull
    @Override
    public String toString() {
        // Debug text naming the runtime class and the current row count.
        final String adapterInfo = " Adapter " + getClass().getName();
        return adapterInfo + " BookmarkCollectionsAdapter" + (" Count " + getItemCount());
    }

    /**
     * Holder for the page-set picker row; its page view's listener is a ConsumerAdapter built with
     * this holder.
     */
    public final class PageSetViewHolder extends BaseViewHolder {
        public final PagesView pagesView;
        public final TextView issueView;
        public final TextView pagesLabel;
        /**
         * Issue id built from bookmark data on the first bind; null until then.
         */
        public String lastPagesText;
        /** The outer adapter, whose page selection the row's page view replaces (ConsumerAdapter kind 27). */
        public final BookmarkCollectionsAdapter adapter = BookmarkCollectionsAdapter.this;

        public PageSetViewHolder(@NonNull final View itemView) {
            super(itemView);
            pagesView = itemView.findViewById(R.id.page_set_view);
            issueView = itemView.findViewById(R.id.issue);
            pagesLabel = itemView.findViewById(R.id.pages);
            pagesView.setListener(new ConsumerAdapter(27, this));
        }

        @Override
        public final void bind() {
            // Rebinding clears the page view's pending loads before new ones start.
            pagesView.disposables.clear();
        }

        /** Drops the pages view's loads when the bookmark dialog goes away. */
        public final void release() {
            pagesView.disposables.clear();
        }

        /**
         * An empty set shows the select prompt, one page shows the single-page text, and more show
         * the count; for example, 4 pages put "4" into pages_selected.
         */
        public final void updatePageCountLabel(@NonNull final Set<Integer> selectionSet) {
            if (selectionSet.isEmpty()) {
                pagesLabel.setText(R.string.select_page);
            } else if (selectionSet.size() == 1) {
                pagesLabel.setText(R.string.page_selected);
            } else {
                final AppContainer instance = AppContainer.getInstance();
                pagesLabel.setText(instance.appContext.getString(R.string.pages_selected, String.valueOf(selectionSet.size())));
            }
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderViewHolder(@NonNull final View itemView) {
            super(itemView);
        }
    }

    public final class CreateCollectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public CreateCollectionViewHolder(@NonNull final TextView view) {
            super(view);
            label = view;
        }
    }

    /**
     * Row for one collection: binds its title, subtitle, check state, divider and action buttons,
     * with click listeners that carry this holder and the collection.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        // Owning adapter, used by the row's click listeners
        public final BookmarkCollectionsAdapter adapter = BookmarkCollectionsAdapter.this;
        public final TextView nameText;
        public final TextView amountText;
        public final View divider;
        public final CheckBox checkBox;
        public final View deleteButton;
        public final View moreButton;
        public final View contentView;
        public final ImageView selectedIcon;

        public CollectionViewHolder(@NonNull final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.label_name);
            amountText = itemView.findViewById(R.id.amount);
            divider = itemView.findViewById(R.id.divider);
            checkBox = itemView.findViewById(R.id.selection);
            deleteButton = itemView.findViewById(R.id.delete);
            moreButton = itemView.findViewById(R.id.more);
            contentView = itemView.findViewById(R.id.content_view);
            selectedIcon = itemView.findViewById(R.id.is_selected);
        }

        public void bind(final int position) {
            final BookmarkCollectionsAdapter adapter = BookmarkCollectionsAdapter.this;
            final int shift = adapter.hasSummary ? 1 : 0;
            // Subtracts the create row, the top row and, past the own rows, the header; for
            // example, with a top row, ownCount 3 and shared rows, position 6 maps to index 6 - 1
            // - 1 - 1 = 3.
            final int collPosition = position - 1 - shift - (adapter.hasSharedCollections && position > adapter.ownCount + 1 ? 1 : 0);
            final Collection collection = adapter.collections.get(collPosition);
            // Stores the row's adapter position on the collection.
            collection.kind = position;
            final String text = collection.title;
            nameText.setText(text);

            amountText.setText(collection.subtitle);
            // Checked if the collection is in checkedCollections, or if it is read later while
            // readLaterSelected holds.
            final boolean isChecked = adapter.checkedCollections.contains(collection)
                    || collection.key.equals("readlater") && adapter.readLaterSelected;
            checkBox.setChecked(isChecked);

            // True only at a position-3 collection that directly follows a position-2 one; that
            // row's divider turns invisible but keeps its space.
            final boolean showDivider = collPosition > 0
                    && collection.position == 3
                    && adapter.collections.get(collPosition - 1).position == 2;

            divider.setVisibility(showDivider ? View.INVISIBLE : View.VISIBLE);

            checkBox.setOnClickListener(new ActionClickListener(
                    1, this, collection)
            );
            // Delete and more are hidden when creation is off, for the all collection and for
            // position-3 collections; otherwise delete shows only for position 2.
            if (!adapter.canCreateCollection()
                    || collection.key.equals("all")
                    || collection.position == 3) {
                deleteButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(collection.position == 2 ? View.VISIBLE : View.GONE);
                deleteButton.setOnClickListener(new ClickHandler(7, collection));
                // Tapping more redraws this row and posts the collection on the bus.
                moreButton.setOnClickListener(new CollectionClickListener(this, position, collection));
            }

            final View.OnClickListener onClickListener = new CollectionClickHandler(
                    1, this, collection);

            contentView.setOnClickListener(onClickListener);

            selectedIcon.setVisibility(adapter.isItemMarked(collection) ? View.VISIBLE : View.GONE);
        }

        /**
         * Hook for subclasses; it does nothing here.
         */
        public void onCollectionAction(Collection collection) {
        }
    }

    /**
     * Holder for the issue-mode summary row: page count, title, date and thumbnail.
     */
    public final class SummaryViewHolder extends BaseViewHolder {
        // Owning adapter, read by the summary thumbnail task (selected pages, issue)
        public final BookmarkCollectionsAdapter adapter = BookmarkCollectionsAdapter.this;
        public final TextView pagesText;
        public final TextView titleText;
        public final TextView dateText;
        public final ImageView thumbnail;

        public SummaryViewHolder(@NonNull final View itemView) {
            super(itemView);
            pagesText = itemView.findViewById(R.id.pages);
            titleText = itemView.findViewById(com.facebook.R.id.title);
            dateText = itemView.findViewById(R.id.date);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }

        /**
         * Nothing to bind here; the adapter fills these views in onBindViewHolder.
         */
        @Override
        public final void bind() {
        }
    }
}
