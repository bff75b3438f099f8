package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;

/**
 * Base of the store's issue adapters: the view mode, the grid sizes and image loader the items
 * are drawn with, the row and group positions the item decorations ask for, and the sizing of
 * cover requests for each mode.
 * <p>
 * Holders: {@link ViewHolder} wraps an item's content view; {@link ItemHolder} adds the issue
 * view. A bind of either kind ends in {@link #onBindViewHolder(ItemHolder, int)}.
 */
public abstract class LocalStoreAdapterItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FilterPanelController.OffsetListener {

    public enum ViewModeType {
        List, GridSmall, Grid, GridHorizontal, Newsstand
    }

    /**
     * How far neighbouring newsstand covers overlap (negative: drawn over each other).
     */
    public static int newsstandOverlap = -DeviceUtils.dpToPx(24);

    protected final Context context;
    protected final RecyclerView recyclerView;
    protected final GridMetrics grid;
    protected final ImageLoader imageLoader;
    protected final int columnCount;
    public ViewModeType viewMode;
    /**
     * Left room of the first item of a group (the decorations add it on tablets): the filter
     * panel's width beside the list, which the panel sets.
     */
    public int groupLeftPadding;
    /**
     * Cover cache of the adapters that do not share the store-wide one.
     */
    protected final androidx.collection.LruCache<String, Bitmap> defaultImageCache = new androidx.collection.LruCache<String, Bitmap>(30);
    protected final UpdateCallback updateCallback = new UpdateCallback();

    /** Lays the items out again, as after a change of the view mode. */
    public final LayoutHelper layoutHelper = new LayoutHelper();

    public final class LayoutHelper {
        public void invalidate() {
            recyclerView.invalidateItemDecorations();
            updateCallback.notifyChanged();
        }
    }

    public LocalStoreAdapterItems(Context context, RecyclerView recyclerView, GridMetrics grid, ImageLoader imageLoader,
                                  int columnCount, ViewModeType viewMode) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.grid = grid;
        this.imageLoader = imageLoader;
        this.columnCount = columnCount;
        this.viewMode = viewMode;
        this.groupLeftPadding = grid.horizontalPadding;
        setHasStableIds(true);
    }

    @Override
    public void setListOffset(int offset) {
        groupLeftPadding = offset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View contentView;

        public ViewHolder(View itemView, View contentView) {
            super(itemView);
            this.contentView = contentView;
        }
    }

    public static class ItemHolder extends ViewHolder {
        public final NewspaperItemView newspaperView;

        public ItemHolder(View itemView, NewspaperItemView newspaperView) {
            super(itemView, newspaperView);
            this.newspaperView = newspaperView;
        }
    }

    /**
     * Tells the list its items changed, on the main thread.
     */
    protected final class UpdateCallback {
        public void notifyChanged() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyDataSetChanged();
            } else {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            onBindViewHolder((ItemHolder) holder, position);
        }
    }

    public abstract void onBindViewHolder(ItemHolder holder, int position);

    /**
     * Whether an issue is listed; every issue is unless a subclass narrows it.
     */
    protected boolean acceptsItem(Publication2 newspaper) {
        return true;
    }

    /**
     * Where the item clicks go; none unless a subclass has one.
     */
    protected LibraryCallback getLibraryState() {
        return null;
    }

    /**
     * Whether free titles of the reader's own country are listed first.
     */
    protected boolean prefersLocalCountry() {
        return true;
    }

    /** The width the list's items can use (a store page takes its margins off). */
    public int getAvailableWidth() {
        return grid.width;
    }

    public boolean hasHiddenItems() {
        return false;
    }

    /**
     * Items per group: the span count of the list's grid, else the column count.
     */
    protected final int getGroupSize() {
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
        if (layoutManager instanceof GridLayoutManager) {
            return Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
        }
        return Math.max(1, columnCount);
    }

    public final boolean isLastInRow(int position) {
        return position % getGroupSize() == getGroupSize() - 1 || position == getItemCount() - 1;
    }

    /**
     * Whether the item is in the first group of the list (the store lists its issues as one
     * group).
     */
    public final boolean isFirstInGroup(int position) {
        return position < getGroupSize();
    }

    public final boolean isLastInGroup(int position) {
        int count = getItemCount();
        return count > 0 && position >= ((count - 1) / getGroupSize()) * getGroupSize();
    }

    /**
     * Sizes a cover request for the view mode: list and newsstand covers are fitted to a height,
     * grid covers to a width.
     */
    protected void loadImage(ImageLoader.ImageRequest request, NewspaperItemView itemView, ViewModeType mode) {
        int itemWidth = grid.getItemWidth();
        switch (mode) {
            case List:
                request.scale = ImageLoader.ImageScale.Height;
                request.height = grid.listItemHeight - 2 * DeviceUtils.dpToPx(8);
                request.width = request.height * 3 / 4;
                break;
            case Newsstand:
                request.scale = ImageLoader.ImageScale.Height;
                // the title's height is known once the view was bound (getTitleHeight), so only this mode asks for it
                request.height = Math.max(1, (grid.height / (grid.newsstandSingleItem ? 1 : 2)) - (int) itemView.getTitleHeight());
                request.width = request.height * 3 / 4;
                break;
            case GridSmall:
                request.scale = ImageLoader.ImageScale.Width;
                request.width = itemWidth * 2 / 3;
                request.height = request.width * 4 / 3;
                break;
            default:
                request.scale = ImageLoader.ImageScale.Width;
                request.width = itemWidth;
                request.height = itemWidth * 4 / 3;
                break;
        }
        // The item view lays out the cover and the text beside it from these sizes.
        request.imageWidth = request.width;
        request.imageHeight = request.height;
        request.containerWidth = itemWidth;
    }

    /**
     * Stops the cover loads of the bound views; the list rebinds from scratch afterwards.
     */
    public void reset() {
        cancelLoads();
        updateCallback.notifyChanged();
    }

    /**
     * Called once the adapter is detached from its list: stops the cover loads of its views.
     */
    public void release() {
        cancelLoads();
    }

    private void cancelLoads() {
        if (recyclerView == null)
            return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof ItemHolder) {
                ImageLoader.cancel(((ItemHolder) holder).newspaperView, null);
            }
        }
    }
}
