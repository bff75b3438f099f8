/*
 * Shows one or more page preview images inside a FrameLayout. showPages clears the view, then puts
 * a single page straight into one CardView, or builds a horizontal RecyclerView whose
 * PageSetAdapter gives each page its own CardView. Both paths call createPageView, which gets a
 * preview base URL, sizes the page, starts a Glide load and adds the image, plus an optional
 * bottom label, to the given card. outerPaddingNeeded must be set before showPages, because the
 * spacing decoration is chosen there.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ArticleActionListener;
import app.ui.decor.EdgeSpacingDecoration;
import app.ui.decor.ZeroEdgeSpacingDecoration;
import app.text.util.DeviceInfo;
import app.thumbnail.GlideAppModule;
import app.articles.IssueInfo;
import listeners.IndexedClickListener;
import app.ui2.ImageUrlBuilder;
import app.ui2.NetworkUtils;
import app.data.ImageUrls;
import app.bitmap.transform.TopCropTransformation;
import app.article.ui.PickerSizing;
import app.article.ui.WrapContentLayoutManager;
import app.callbacks6.BaseViewHolder;
import app.callbacks6.RecyclingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import java.util.ArrayList;

public class PageSetView extends FrameLayout {
    /**
     * Upper bound in pixels for a page image's height: 400dp at the device density. It also caps
     * the height of the multi-page row.
     */
    public static final int maxPageHeight = DeviceInfo.dpToPx(400);
    public final ImageUrlBuilder urlBuilder = new ImageUrlBuilder();
    public ArticleActionListener listener;
    /**
     * Image from the single-page path; null when no preview URL was available.
     */
    public ImageView singlePageView;
    public boolean outerPaddingNeeded = true;

    public PageSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null and adds nothing when no preview base URL is available. Otherwise the returned
     * image is already in cardView and already has its click listener.
     */
    public final ImageView createPageView(final IssueInfo page, boolean singleRow, boolean last, PickerSizing listener, CardView cardView) {
        final String previewUrl;
        final Service service = androidx.car.app.model.AppHelpers.a();
        // The base URL is fetched only when online and when a service was returned; blockingGet
        // waits for it on the calling thread.
        if (NetworkUtils.isConnected() && service != null) {
            previewUrl = (String) ImageUrls.getThumbnailUrls(service).blockingGet();
        } else {
            previewUrl = null;
        }

        // A null or empty URL means there is no image at all, so the card stays empty.
        if (TextUtils.isEmpty(previewUrl)) {
            return null;
        }

        Context context = getContext();
        ImageView view = new ImageView(context);

        int pageWidth;
        if (singleRow) {
            // In single-row mode the page fills the view settings width, less the card's
            // horizontal padding and 30dp.
            pageWidth = listener.width - cardView.getPaddingLeft() - cardView.getPaddingRight() - DeviceInfo.dpToPx(30);
        } else {
            // In the multi-page path the page's count field is used directly as the width in
            // pixels.
            pageWidth = page.count;
        }

        // Page height scaled to the chosen page width
        int pageHeight = page.version != 1
                ? (int) (480 * 1.0f / page.count * page.index)
                : page.index;
        // Example, multi-page path with version 2, count 300, index 450 and width 600: 480/300*450
        // gives 720, then 300/600*720 gives 360 pixels tall by 300 wide.
        pageHeight = (int) (1.0f * pageWidth / page.width * pageHeight);

        // A taller page is capped at maxPageHeight. In the multi-page path the width shrinks by
        // the same ratio, so 800 tall against a 400 cap halves the width. In single-row mode the
        // width stays and the image is top-cropped.
        if (pageHeight > maxPageHeight) {
            float ratio = 1.0f * maxPageHeight / pageHeight;
            if (!singleRow)
                pageWidth = (int) (ratio * pageWidth);
            pageHeight = maxPageHeight;
        }

        // Only issue, version, code, pageCount, width and language go into the URL; the other
        // slots are null.
        ImageUrlBuilder.Parameters parameters = new ImageUrlBuilder.Parameters(
                page.issue,
                page.version,
                null,
                page.code,
                page.pageCount,
                null,
                page.width,
                null,
                page.language
        );
        String imageUrl = urlBuilder.buildUrl(previewUrl, parameters);

        RequestOptions options;
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(view.getContext())
                        .load(imageUrl);
        // Single-row images get a top-crop transformation. Multi-page images are decoded at
        // exactly the computed width and height.
        if (singleRow) {
            requestBuilder.apply(RequestOptions.bitmapTransform(new TopCropTransformation()));
        } else {
            options = new RequestOptions().override(pageWidth, pageHeight);
            requestBuilder.apply(options);
        }

        requestBuilder.into(view);

        // Every call adds new views to the card, so recycled cards must be emptied before this
        // runs.
        cardView.addView(view, new LinearLayout.LayoutParams(pageWidth, pageHeight));
        // The label is 40dp tall, as wide as the page and pinned to the card's bottom, so it
        // covers the lower part of the image.
        if (last) {
            View label = LayoutInflater.from(view.getContext()).inflate(R.layout.page_set_bottom_label, null);
            ((TextView) label.findViewById(R.id.issue)).setText(page.subtitle);
            ((TextView) label.findViewById(R.id.issue_date)).setText(page.region);

            int labelHeight = DeviceInfo.dpToPx(40);
            LayoutParams layoutParams = new LayoutParams(pageWidth, labelHeight);
            layoutParams.gravity = Gravity.BOTTOM;

            cardView.addView(label, layoutParams);
        }
        view.setOnClickListener(new IndexedClickListener(3, this, page));

        return view;
    }

    /**
     * Each call replaces all current content; with no pages the view is simply left empty.
     */
    public final void showPages(ArrayList<IssueInfo> pages, int width, boolean rtlMode, boolean singleRow, ArticleActionListener listener, PickerSizing roundedDrawer) {
        removeAllViews();
        this.listener = listener;

        if (pages.isEmpty()) {
            return;
        }

        // On phones a single page uses full-width single-row sizing, on tablets the multi-page
        // sizing. The singleRow argument is forwarded as the label flag.
        if (pages.size() == 1) {
            CardView cardView = new CardView(getContext());
            ViewCompat.setElevation(cardView, DeviceInfo.dpToPx(2));
            cardView.setUseCompatPadding(true);
            addView(cardView);
            boolean fullWidth = !DeviceInfo.isTablet();
            singlePageView = createPageView(pages.get(0),
                    fullWidth,
                    singleRow,
                    roundedDrawer,
                    cardView);
            return;
        }

        // Several pages scroll horizontally; reverse layout puts the first page on the right in
        // RTL mode.
        RecyclerView view = new RecyclerViewEx(getContext(), null);
        LinearLayoutManager lm = new WrapContentLayoutManager(LinearLayoutManager.HORIZONTAL);
        lm.setReverseLayout(rtlMode);
        view.setLayoutManager(lm);
        view.setAdapter(new PageSetAdapter(pages, roundedDrawer));
        RecyclerView.ItemDecoration spacingDecoration;
        // The flag is read only here, so changing it later has no effect until showPages runs
        // again.
        if (outerPaddingNeeded) {
            spacingDecoration = new EdgeSpacingDecoration(rtlMode, DeviceInfo.dpToPx(20), pages);
        } else {
            spacingDecoration = new ZeroEdgeSpacingDecoration(rtlMode, DeviceInfo.dpToPx(20), pages);
        }
        view.addItemDecoration(spacingDecoration);
        // Row height is min(width, maxPageHeight) plus 20dp. At density 2 the cap is 800px, so
        // width 1000 gives 800 + 40 = 840 pixels.
        int pageSetHeight = width > maxPageHeight ? maxPageHeight : width;
        pageSetHeight += DeviceInfo.dpToPx(20);

        addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, pageSetHeight));
    }

    public void setOuterPaddingNeeded(boolean outerPaddingNeeded) {
        this.outerPaddingNeeded = outerPaddingNeeded;
    }

    /**
     * Binds each IssueInfo in the list to a card filled by createPageView with multi-page sizing.
     */
    public final class PageSetAdapter extends RecyclingAdapter {
        public final ArrayList pages;
        public final PickerSizing itemListener;

        public PageSetAdapter(ArrayList pageSetView, PickerSizing listener) {
            this.pages = pageSetView;
            this.itemListener = listener;
        }

        @Override
        public final int getItemCount() {
            // A null list is treated as empty.
            return this.pages != null ? this.pages.size() : 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            Context context = PageSetView.this.getContext();
            CardView cardView = new CardView(context);
            // Cards start empty; onBindViewHolder adds their content.
            return new PageSetViewHolder(cardView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PageSetViewHolder pageSetViewHolder = ((PageSetViewHolder) holder);
            IssueInfo item = (IssueInfo) pages.get(position);
            // Only the item at position 0 gets the bottom label.
            boolean last = position == 0;
            // Clearing drops the image and label from a previous binding, which would otherwise
            // pile up in the card.
            pageSetViewHolder.cardView.removeAllViews();
            // pageImage becomes null when no preview URL is available.
            pageSetViewHolder.pageImage = createPageView(item,
                    false,
                    last,
                    itemListener,
                    pageSetViewHolder.cardView);
        }

    }

    public final class PageSetViewHolder extends BaseViewHolder {
        public final CardView cardView;
        public ImageView pageImage;

        public PageSetViewHolder(CardView view) {
            super(view, 0);

            cardView = view;
            // Elevation is 4dp here, against 2dp for the single-page card.
            ViewCompat.setElevation(view, DeviceInfo.dpToPx(4));
        }

        @Override
        public final void bind() {
            if (pageImage != null) {
                // Clears Glide's request on the image from the previous binding, if there was one.
                GlideAppModule.clearGlideOnView(PageSetView.this.getContext(), pageImage);
            }
        }
    }
}
