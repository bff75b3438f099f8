/*
 * A horizontal list of newspaper thumbnails that snaps to one item per fling. The constructor
 * attaches a LinearSnapHelper whose choice of target also tells the listener which newspaper is
 * now selected. It also sets a SnapLayoutManager and a decoration that centers a lone item or
 * spaces several. ThumbnailAdapter binds each Publication2 to a NewspaperThumbnailView sized by
 * itemWidth and itemHeight, which callers set before binding.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import app.callbacks6.RecyclingAdapter;

import java.util.ArrayList;

import app.text.util.DeviceInfo;
import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.navigation2.Navigator2;
import app.service.CallbackAdapter;
import app.articlepreview.NewspaperViewHolder;
import app.books.listeners.ListClickListener;
import thumbnails.ThumbnailViewHolder;

public class NewspaperListView extends RecyclerViewEx {
    public Listener listener;
    public ArticleActionListener catalog;
    /**
     * Set by callers; used to center a lone item and to size bound thumbnails.
     */
    public int itemWidth, itemHeight;
    /**
     * Its width is read when the adapter holds exactly one item, so it must be set before such a
     * layout.
     */
    public PickerSizing layoutInfo;

    public NewspaperListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final SnapHelper snapHelper = new androidx.recyclerview.widget.LinearSnapHelper() {
            // Moves at most one item per fling and reports the target position
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                final Activity activity = Navigator2.HostLookup.findActivity(getContext());
                // Returns NO_POSITION, so the fling proceeds with no chosen target, when the
                // activity is gone or finishing, the layout manager gives no scroll vector, or
                // there is no horizontal velocity.
                if (activity != null && !activity.isFinishing() && layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider && velocityX != 0) {
                    boolean forward = velocityX > 0;
                    int itemCount = layoutManager.getItemCount();

                    if (itemCount > 1) {
                        View centerView = findSnapView(layoutManager);
                        if (centerView != null) {
                            int centerPosition = layoutManager.getPosition(centerView);

                            if (centerPosition != NO_POSITION) {
                                if (forward) {
                                    // On a forward fling whose snap view still starts right of the
                                    // list's left edge, or a backward fling whose snap view starts
                                    // left of it, that view itself is the target.
                                    if (centerView.getLeft() > 0) {
                                        selectPage(NewspaperListView.this, centerPosition);
                                        return centerPosition;
                                    }
                                } else {
                                    if (centerView.getLeft() < 0) {
                                        selectPage(NewspaperListView.this, centerPosition);
                                        return centerPosition;
                                    }
                                }

                                // Otherwise move one item in the fling direction, staying on the
                                // last item; backward from position 0 gives -1, which selectPage skips.
                                if (forward) {
                                    // With 5 items and center 3, a forward fling targets 4; from
                                    // center 4 it stays at 4.
                                    centerPosition = Math.min(centerPosition + 1, itemCount - 1);
                                } else {
                                    --centerPosition;
                                }

                                selectPage(NewspaperListView.this, centerPosition);
                                return centerPosition;
                            }
                        }
                    }
                }

                return RecyclerView.NO_POSITION;
            }
        };

        getContext();
        LinearLayoutManager layoutManager = new SnapLayoutManager(RecyclerView.HORIZONTAL);
        // Asks for five items to be prefetched in advance.
        layoutManager.setInitialPrefetchItemCount(5);

        setLayoutManager(layoutManager);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            final int spacing;

            {
                // 19 dp is converted to pixels once, when the decoration is created.
                spacing = DeviceInfo.dpToPx(19);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                final RecyclerView.Adapter adapter = getAdapter();
                // The adapter is read on every offset pass, so one must be set before layout.
                final int itemCount = adapter.getItemCount();

                if (itemCount == 1) {
                    // A single item gets only a left offset that centers it. A 1080 px width and a
                    // 400 px item give 340, and an item wider than the layout gets 0.
                    outRect.set((int) Math.max(0, (layoutInfo.width - itemWidth) / 2.0), 0, 0, 0);
                } else {
                    // With several items, each one gets the spacing on its left, and the last one
                    // also gets it on its right to leave an end margin. Position 0 is excluded
                    // from the right margin.
                    outRect.set(this.spacing,
                            0,
                            position != 0 && position == itemCount - 1 ?
                                    spacing : 0,
                            0);
                }
            }

        });

        snapHelper.attachToRecyclerView(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static void selectPage(NewspaperListView newspaperListView, int s) {
        final NewspaperListView.Listener listener = newspaperListView.listener;

        // Negative positions are ignored; the listener must be a CallbackAdapter holding a
        // NewspaperViewHolder, and s indexes its newspapers (articles).
        if (listener != null && s >= 0) {
            NewspaperViewHolder picker = (NewspaperViewHolder) ((CallbackAdapter) listener).picker;
            picker.loadCover((Publication2) picker.articles.get(s), true);
        }
    }

    public interface Listener {
    }

    public final class ThumbnailAdapter extends RecyclingAdapter {

        /**
         * A raw list whose elements are cast to Publication2 when bound.
         */
        public ArrayList items = new ArrayList<>();

        /** The list view this adapter fills (a thumbnail click reports to its catalog). */
        public NewspaperListView getNewspaperListView() {
            return NewspaperListView.this;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder h = (ThumbnailViewHolder) holder;
            Publication2 publication = (Publication2) this.items.get(position);
            CatalogThumbnailLoader thumbnailLoader = new CatalogThumbnailLoader(publication);

            // The thumbnail loader asks for 70% of the item width, so a 300 px item requests 210.
            thumbnailLoader.size = (int) (itemWidth * 0.7f);
            ((NewspaperThumbnailView) h.itemView).bind(itemWidth, itemHeight, thumbnailLoader);
            // Requests a new layout after binding.
            h.itemView.requestLayout();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NewspaperThumbnailView thumbnailView = new NewspaperThumbnailView(NewspaperListView.this.getContext());
            RecyclerView.ViewHolder viewHolder = new ThumbnailViewHolder(thumbnailView);

            // The click listener receives the adapter and this holder, along with the code 2.
            viewHolder.itemView.setOnClickListener(new ListClickListener(2, this, viewHolder));

            return viewHolder;
        }
    }
}
