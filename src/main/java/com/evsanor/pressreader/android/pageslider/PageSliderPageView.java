/*
 * Slider item that shows one page thumbnail with its page number, a current-page marker, a
 * divider, a tint and a logo. bind attaches a page and controller, sizes the image from the page
 * bitmap bounds, marks the item current when the selected page falls in its group's range, then
 * asks updateImage for a picture. updateImage shows a cached thumbnail directly or falls back to
 * loadImage, which subscribes to the cache entry or a background ThumbnailLoadTask and applies the
 * result on the main thread through setImage. Only one load is tracked at a time, in loadObserver,
 * and cancelLoad disposes it.
 */
package com.evsanor.pressreader.android.pageslider;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.article.Page;

import app.di5.AppContainer;

import app.imageloader.PageBitmaps;

import app.pageslider.events.ThumbnailLoadTask;

import app.text.util.DeviceInfo;

import io.reactivex.Single;

import com.evsanor.pressreader.android.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.internal.functions.Functions;

import app.theme.ArticleTheme;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import io.reactivex.internal.operators.single.SingleFromCallable;


/**
 * Page View for page slider
 */
public class PageSliderPageView extends LinearLayout {

	/**
	 * Read at class load from the app container's resources; PageSliderModel reads the same
	 * dimension for preload thumbnails.
	 */
	public static final int DEFAULT_IMAGE_HEIGHT = AppContainer
			.getInstance().appContext
			.getResources()
			.getDimensionPixelOffset(R.dimen.slider_item_image_height);

	static {
		AppContainer
				.getInstance().appContext
				.getResources()
				.getDimensionPixelOffset(R.dimen.slider_item_width);
	}

	public Page page;
	public int imageWidth;
	public PageSliderView.PageSliderController sliderController;
	/**
	 * First and last page index of the page's group from getSectionOffsets, or null.
	 */
	public int[] pageOffsets;
	public boolean loadRequested;
	/**
	 * The in-flight image subscription, or null; each loadImage replaces it.
	 */
	public ConsumerSingleObserver loadObserver;

    public final View pageSliderRoot;
    public final View currentView;
    public final View dividerView;
    public final TextView pageNumberText;
    public final ImageView previewImage;
	public final View tintView;
	public final View logoView;

	public PageSliderPageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        // getLayoutId is overridable and runs from this constructor, so overrides must not depend
        // on subclass fields, which are not initialized yet.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

		pageSliderRoot = findViewById(R.id.pageSliderRoot);
		currentView = findViewById(R.id.viewSliderCurrent);
		// bind allows dividerView to be null, so a layout may omit viewDivider.
		dividerView = findViewById(R.id.viewDivider);
        pageNumberText = (TextView) findViewById(R.id.txtPageNumber);
        previewImage = (ImageView) findViewById(R.id.imagePreview);
		tintView = findViewById(R.id.imageTint);
		logoView = findViewById(R.id.logo);
	}

    // -------- layout

    public static int getImageHeight() {
        return DEFAULT_IMAGE_HEIGHT;
    }

    /**
     * Runs on the main thread. The tint shows only for placeholders; the logo shows for complete
     * thumbnails or when there is no bitmap at all.
     */
    private void setImage(PageSliderModel.PageThumbnail pageThumbnail) {
		final Bitmap image = pageThumbnail.bitmap;
		previewImage.setImageBitmap(image);

		int visibility = pageThumbnail.placeholder ? VISIBLE : INVISIBLE;
		tintView.setVisibility(visibility);

		visibility = pageThumbnail.complete || pageThumbnail.bitmap == null ? VISIBLE : INVISIBLE;
		logoView.setVisibility(visibility);
	}

	public final void bind(PageSliderView.PageSliderController sliderController, Page page, Page currentPage) {
		final Page oldPage = this.page;
		this.page = page;

        // A null page hides the item, zeroes its width and stops any load; the previous controller
        // is kept.
        this.setVisibility(this.page == null ? GONE : VISIBLE);

        if (this.page == null) {
            imageWidth = 0;
			cancelLoad();
            return;
        }

        this.sliderController = sliderController;
		pageOffsets = sliderController.getSectionOffsets(page);

		// Slider RTL modifications
		final boolean isRTL = page != null && page.issue.isRightToLeft();
		final int gravity = isRTL ? Gravity.RIGHT : Gravity.LEFT;
		pageNumberText.setGravity(gravity);

		// update layout params
		imageWidth = computeImageWidth();
		// Writes the width into the root's existing layout params; computeImageWidth needs
		// this.page, which is assigned above.
		pageSliderRoot.getLayoutParams().width = imageWidth;

		// The page name is set only on tablets; elsewhere the text keeps whatever it had.
		if (DeviceInfo.isTablet()) {
            if (page != null) {
                pageNumberText.setText(page.name);
            }
        }

		// Example: offsets {4,6} and current page 5 mean current; offsets {7} and current 7 mean
		// current; null offsets never count as current.
		boolean current = currentPage != null
				&& pageOffsets != null
				&& currentPage.index >= pageOffsets[0]
				&& currentPage.index <= pageOffsets[pageOffsets.length - 1];

		// The marker and the divider are opposites: one visible, the other invisible.
		int visibility = current ? VISIBLE : INVISIBLE;
		currentView.setVisibility(visibility);

		if (dividerView != null) {
			visibility = current ? INVISIBLE : VISIBLE;
			dividerView.setVisibility(visibility);
		}

		// 10dp narrower than the image, capped at 60dp: an image 50dp wide gives a 40dp logo, one
		// 100dp wide gives 60dp.
		final int logoWidth = Math.min(imageWidth - DeviceInfo.dpToPx(10), DeviceInfo.dpToPx(60));
		logoView.getLayoutParams().width = logoWidth;

		// Only a change of page cancels the old load and blanks the image, so rebinding the same
		// page keeps the shown bitmap and any load still running.
		if (oldPage == null || !oldPage.equals(page)) {
			cancelLoad();
			previewImage.setImageBitmap(null);
		}

		updateImage(false);
	}

	// used for binding calculations
	public int computeImageWidth() {
		// Requires page to be non-null.
		return PageBitmaps.buildBoundsOptions(
				page.issue.getMyLibraryItem(), page.index,
                DEFAULT_IMAGE_HEIGHT
		).outWidth;
	}

	/**
	 * Disposing keeps the old load from calling setImage; loadObserver is cleared either way.
	 */
	public final void cancelLoad() {
		if (loadObserver != null && !loadObserver.isDisposed()) {
            DisposableHelper.dispose(loadObserver);
        }
		loadObserver = null;
	}

    /**
     * Needs page and sliderController set, which bind does before updateImage.
     */
    public final void loadImage() {
		cancelLoad();

		final PageSliderView.PageSliderController sliderController = this.sliderController;
		final Page page = this.page;
		final int pageImageHeight = getPageImageHeight();

		// reuse the cached thumbnail while its bitmap is still usable, otherwise load it in the background
		Single single = null;
		// Checked under the cache's own monitor, the same one PageSliderModel uses, so lookup and
		// eviction do not interleave.
		synchronized (sliderController.thumbnailCache) {
			PageSliderModel.PageThumbnail cached = sliderController.thumbnailCache.get(page);
			if (cached != null) {
				Bitmap bitmap = cached.bitmap;
				// An entry with a missing or recycled bitmap is left in the cache and a new load
				// starts.
				if (bitmap != null && !bitmap.isRecycled()) {
					// A placeholder whose page is now in the theme is evicted, and a fresh
					// background load starts.
					if (cached.placeholder && !cached.complete) {
						ArticleTheme theme = sliderController.pdfSource;
						if (theme != null && theme.hasPage(page.index)) {
							sliderController.thumbnailCache.remove(page);
							cached = null;
						}
					}
					if (cached != null) {
						// Single.just delivers the cached entry; observeOn below still posts it to
						// the main thread.
						single = Single.just(cached);
					}
				}
			}
		}
		if (single == null) {
			// The task runs on an io thread at getPageImageHeight, so subclasses can change the
			// load height.
			single = new SingleFromCallable<>(new ThumbnailLoadTask(sliderController, page, pageImageHeight))
					.subscribeOn(Schedulers.io());
		}

		final ConsumerSingleObserver observer =
				new ConsumerSingleObserver<PageSliderModel.PageThumbnail>(this::setImage, Functions.ON_ERROR_MISSING);
		single.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		// Any earlier observer was already disposed by cancelLoad at the start.
		loadObserver = observer;
	}

	/**
	 * force always reloads. Otherwise nothing happens while a load is still active; when idle, a
	 * cached thumbnail is shown at once and only a cache miss starts loadImage.
	 */
	public final void updateImage(boolean force) {
		if (this.page == null) {
            return;
        }
		this.loadRequested = true;

		if (force) {
            loadImage();
        }  else {
			if (loadObserver == null || loadObserver.isDisposed()) {
				final PageSliderModel model = this.sliderController;
				final Page page = this.page;
				PageSliderModel.PageThumbnail image;
				synchronized (model.thumbnailCache) {
					// a placeholder becomes stale once the page is available
					PageSliderModel.PageThumbnail cached = model.thumbnailCache.get(page);
					if (cached != null && !cached.complete && cached.placeholder) {
						ArticleTheme theme = model.pdfSource;
						if (theme != null && theme.hasPage(page.index)) {
							// As in loadImage, this path evicts the stale placeholder, so the
							// check below misses and a real load starts.
							model.thumbnailCache.remove(page);
						}
					}
					// Read again after the possible removal, so an evicted placeholder yields null
					// and leads to loadImage.
					image = model.thumbnailCache.get(page);
				}
				if (image != null) {
                    setImage(image);
                } else {
                    loadImage();
                }
			}
        }
	}

	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * Overridable load height; the compact subclass keeps this one.
	 */
	public int getPageImageHeight() {
	    // used for rendering desired image
        return DEFAULT_IMAGE_HEIGHT;
    }

	/**
	 * Called from the constructor, before subclass fields are set.
	 */
	public int getLayoutId() {
        return R.layout.page_slider_page;
    }
}
