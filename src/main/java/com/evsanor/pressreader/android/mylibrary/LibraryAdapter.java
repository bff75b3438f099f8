package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import app.library.LibraryItem;
import app.mylibrary.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.localstore.GridMetrics;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The issues of a library page (MyLibraryLayout's list): the issues of the chosen publication
 * (libraryItem) or, with a search query, the issues whose title holds it. LoadTask reads them from
 * the library off the main thread; MyLibraryLayout.reload starts it. Each issue is drawn by a
 * MyLibraryView, which reads the selection state from the library callback.
 */
public class LibraryAdapter extends MyLibraryAdapter {

    /** The issues selected in edit mode; clear() drops the selection (reload calls it before clearing the items). */
    public final class Selection {
        public void clear() {
            for (LibraryGroupItem item : items)
                item.selected = false;
        }
    }

    protected final LibraryFilter filter;
    public final LibraryCallback callback;
    protected final List<LibraryGroupItem> items = new ArrayList<>();
    public final Selection selection = new Selection();
    public AsyncTask<Void, Void, List<LibraryGroupItem>> loadTask;
    /** The publication whose issues are listed; null for a search. */
    public LibraryItem libraryItem;

    public LibraryAdapter(Context context, RecyclerView recyclerView, GridMetrics grid, LibraryFilter filter,
                          LibraryCallback callback, ViewModeType viewMode) {
        super(context, recyclerView, grid, new ImageLoader("LibraryAdapter"), grid.defaultItemsPerGroup, viewMode);
        this.filter = filter;
        this.callback = callback;
    }

    public String getQuery() {
        return filter == null ? null : filter.query;
    }

    /** The height the list can use; MyLibraryLayout takes the list's padding off. */
    public int getAvailableHeight() {
        return grid.height;
    }

    /** Told when edit mode is switched on or off. */
    protected void onEditModeChanged(boolean enabled) {
    }

    /** True when an issue listed is not purchased, the case the purchase advice tip is for. */
    public boolean hasPurchaseAdvice() {
        for (LibraryGroupItem item : items) {
            if (!item.item.isPurchased())
                return true;
        }
        return false;
    }

    /** The view mode was set anew (viewMode): the items are laid out again. */
    public void applyViewMode() {
        notifyDataSetChanged();
    }

    @Override
    public void reload() {
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = null;
        selection.clear();
        clearItems();
        if (callback != null)
            callback.onDataChanged(getItemCount() == 0);
        if (!TextUtils.isEmpty(getQuery()) || libraryItem != null)
            loadTask = new LoadTask(this, libraryItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void selectAll(boolean selected) {
        for (LibraryGroupItem item : items)
            item.selected = selected;
        notifyDataSetChanged();
    }

    /** The selected issues keep preventCleanup (locked) in memory and in the library table. */
    @Override
    public void setLocked(boolean locked) {
        for (LibraryGroupItem item : items) {
            if (!item.selected)
                continue;
            item.item.preventCleanup = locked;
            MyLibraryItemDbAdapter.updateItem(item.item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void deleteSelected() {
        List<LibraryGroupItem> selected = new ArrayList<>();
        for (LibraryGroupItem item : items) {
            if (item.selected)
                selected.add(item);
        }
        for (LibraryGroupItem item : selected) {
            item.item.remove();
            App.instance.getMyLibrary().removeItem(item.item, false);
            items.remove(item);
        }
        notifyDataSetChanged();
        if (callback != null)
            callback.onDataChanged(getItemCount() == 0);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected LibraryCallback getLibraryState() {
        return callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.my_library_item, parent, false);
        MyLibraryView view = (MyLibraryView) ((ViewGroup) root).getChildAt(0);
        return new ItemHolder(root, view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        MyLibraryView view = (MyLibraryView) holder.newspaperView;
        view.itemState = callback;
        view.setMyLibraryGroupItem(items.get(position));
    }

    /** Reads the page's issues from the library and hands them to the adapter on the main thread. */
    public static class LoadTask extends AsyncTask<Void, Void, List<LibraryGroupItem>> {
        private final LibraryAdapter adapter;
        private final LibraryItem libraryItem;
        private final String query;

        public LoadTask(LibraryAdapter adapter, LibraryItem libraryItem) {
            this.adapter = adapter;
            this.libraryItem = libraryItem;
            String query = adapter.getQuery();
            this.query = TextUtils.isEmpty(query) ? null : query.toLowerCase(Locale.ROOT);
        }

        @Override
        protected List<LibraryGroupItem> doInBackground(Void... params) {
            List<LibraryGroupItem> result = new ArrayList<>();
            List<LibraryItem> libraryItems = App.instance.getMyLibrary().copyItems();
            for (LibraryItem item : libraryItems) {
                if (isCancelled())
                    break;
                if (item.isRemoved)
                    continue;
                if (libraryItem != null) {
                    if (!TextUtils.equals(libraryItem.getCid(), item.getCid()))
                        continue;
                } else if (query == null || item.title == null || !item.title.toLowerCase(Locale.ROOT).contains(query)) {
                    continue;
                }
                result.add(new LibraryGroupItem(item));
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<LibraryGroupItem> result) {
            adapter.loadTask = null;
            adapter.items.clear();
            adapter.items.addAll(result);
            adapter.notifyDataSetChanged();
            if (adapter.callback != null)
                adapter.callback.onDataChanged(adapter.getItemCount() == 0);
        }
    }
}
