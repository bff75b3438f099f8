package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import catalog3.Category;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

/**
 * The store page's filter panel: one row per category of the page's titles (for the services
 * getServices() names, narrowed by the typed search text), each with the page's filter narrowed to
 * that category. A tapped row is selected and handed to the listener.
 */
public abstract class FilterPanelAdapter extends RecyclerView.Adapter<FilterPanelAdapter.Holder> {

    public interface OnItemSelectedListener {
        void onItemSelected(Item item);
    }

    /** A panel row: its title and the page's filter narrowed to it. */
    public static final class Item {
        public final String title;
        public final NewspaperFilter filter;

        public Item(String title, NewspaperFilter filter) {
            this.title = title;
            this.filter = filter;
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
        }
    }

    /** The selected row's title; one selection for all panels, cleared when a page reloads. */
    private static String selectedTitle;

    public static void clearSelection() {
        selectedTitle = null;
    }

    protected final Context context;
    protected final ImageLoader imageCache;
    protected final NewspaperFilter filter;
    protected final GridMetrics layoutConfig;
    protected final DownloadHelper storeView;
    private final List<Item> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean hasMultipleItems = true;
    private String searchText;
    private Disposable loading;

    public FilterPanelAdapter(Context context, ImageLoader imageCache, NewspaperFilter filter, GridMetrics layoutConfig, DownloadHelper storeView) {
        this.context = context;
        this.imageCache = imageCache;
        this.filter = filter;
        this.layoutConfig = layoutConfig;
        this.storeView = storeView;
        reload();
    }

    /** The services whose titles the panel's categories are taken from. */
    protected abstract List<Service> getServices();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** With one title or none on the page there is nothing to narrow: the panel shows no rows. */
    public void setHasMultipleItems(boolean hasMultipleItems) {
        if (this.hasMultipleItems != hasMultipleItems) {
            this.hasMultipleItems = hasMultipleItems;
            notifyDataSetChanged();
        }
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /** Reloads the rows from the catalog for the current services and search text. */
    public void reload() {
        if (loading != null) {
            loading.dispose();
        }
        final NewspaperFilter base = filter.clone();
        base.services = getServices();
        base.setQuery(searchText);
        loading = new SingleFromCallable<>(() -> {
            List<Item> rows = new ArrayList<>();
            for (Category category : App.app.getCatalogDatabase().getCategories(base, false)) {
                NewspaperFilter narrowed = base.clone();
                narrowed.category = category;
                narrowed.setTitle(category.displayName);
                rows.add(new Item(category.displayName, narrowed));
            }
            return rows;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> {
                    items.clear();
                    items.addAll(rows);
                    notifyDataSetChanged();
                }, error -> logging.Logger.e(error));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.local_store_custom_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Item item = items.get(position);
        holder.title.setText(item.title);
        holder.count.setVisibility(View.GONE);
        holder.itemView.setSelected(item.title.equals(selectedTitle));
        holder.itemView.setOnClickListener(v -> {
            selectedTitle = item.title;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hasMultipleItems ? items.size() : 0;
    }
}
