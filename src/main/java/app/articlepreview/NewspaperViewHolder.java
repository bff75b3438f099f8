/*
 * Binds a publication entry as a picker card whose height follows the cover's aspect ratio, with a
 * favorite button and a list of the entry's children. bindArticle stores the service, entry,
 * sizing and listener, then calls updateFavoriteState, updateLayout and loadCover. loadCover
 * fetches a thumbnail base URL and passes it to CoverImageConsumer, which starts Glide loads into
 * CoverTarget and ForegroundTarget. Those targets write the cover size into the shared bounds rect
 * and call updateLayout again, which then sizes and shows the list. bind() undoes the
 * subscriptions, Glide loads, adapter and bounds for reuse.
 */
package app.articlepreview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.callbacks4.ViewClickListener;
import app.feed.item.CatalogItem;
import app.feed.item.DisplayItem;
import app.imageloader.IssueThumbnailParams;
import app.search2.FeedSource;
import app.service.CallbackAdapter;
import app.text.util.DeviceInfo;
import app.thumbnail.GlideAppModule;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

import io.reactivex.disposables.CompositeDisposable;

import app.data.ImageUrls;

import app.di5.AppContainer;

import io.reactivex.internal.functions.Functions;

import app.theme.ArticleTheme;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import java.util.ArrayList;

public final class NewspaperViewHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;

    public final AnimatedImageSwitcher backgroundSwitcher;

    public final NewspaperListView newspaperList;

    public final ImageView favoriteIcon;

    public final TextView favoriteText;

    public final ProgressBar favoriteProgress;

    public final View tintView;

    public final View favoriteButton;

    public final String tag = NewspaperViewHolder.class.getSimpleName();

    /**
     * Intrinsic cover size, kept as right and bottom with left and top at zero. A zero width or
     * height means the size is not known yet, and updateLayout then uses a fallback height and
     * hides the list.
     */
    public final Rect bounds = new Rect();

    /**
     * Fixed parts of the card height, 62 dp and 108 dp, added to the cover height in updateLayout.
     */
    public final int smallHeight;
    public final int largeHeight;

    /**
     * Holds every subscription started by bindArticle and loadCover, so bind() can cancel them all
     * together.
     */
    public final CompositeDisposable disposables;

    public Service service;
    /**
     * Assigned from the bound item's catalogEntry; updateLayout and loadCover read it, along with
     * articles, measurements and actions, which bindArticle assigns.
     */
    public Publication2 catalogItem;

    public boolean isFavorite;
    public ArrayList articles;
    public PickerSizing measurements;
    public ArticleActionListener actions;
    /**
     * Current Glide targets; each is cleared and set to null before it is replaced, so only one
     * load per target is live at a time.
     */
    public ForegroundTarget foregroundTarget;
    public CoverTarget coverTarget;

    public NewspaperViewHolder(View view) {
        super(view);
        smallHeight = DeviceInfo.dpToPx(62);
        largeHeight = DeviceInfo.dpToPx(108);
        disposables = new CompositeDisposable();
        backgroundSwitcher = view.findViewById(R.id.background);
        newspaperList = view.findViewById(R.id.newspaperListView);
        favoriteIcon = view.findViewById(R.id.favoriteIcon);
        favoriteText = view.findViewById(R.id.favoriteText);
        favoriteProgress = view.findViewById(R.id.favoriteProgress);
        tintView = view.findViewById(R.id.tintView);
        View favorite = view.findViewById(R.id.favorite);
        // Wires the favorite button's click and the list's callbacks back to this holder.
        favorite.setOnClickListener(new ViewClickListener(5, this));
        favoriteButton = favorite;
        newspaperList.setListener(new CallbackAdapter(10, this));
    }

    @Override
    public final void bind() {
        Context context = itemView.getContext();
        // Cancels pending publication-state and thumbnail-URL subscriptions, so late results
        // cannot reach a holder that now shows another item.
        disposables.clear();
        AnimatedImageSwitcher animatedImageSwitcher = backgroundSwitcher;
        ImageView imageView = animatedImageSwitcher.getBackgroundImage();
        // Both switcher images and both custom targets are cleared, so no earlier load can later
        // set a drawable or bounds on this holder.
        GlideAppModule.clearGlideOnView(context, imageView);
        ImageView imageView2 = animatedImageSwitcher.getForegroundImage();
        GlideAppModule.clearGlideOnView(context, imageView2);
        GlideAppModule.clearGlideTarget(context, foregroundTarget);
        foregroundTarget = null;
        GlideAppModule.clearGlideTarget(context, coverTarget);
        coverTarget = null;
        // Dropping the adapter makes updateLayout create a fresh one on the next bind.
        newspaperList.setAdapter(null);
        // Zeroing right and bottom marks the cover size as unknown, so the next cover load
        // measures again.
        Rect rect = bounds;
        rect.right = 0;
        rect.bottom = 0;
    }

    @Override
    public final void setParallaxOffset(int i2) {
        // The list moves by half the parallax offset; for example, an offset of 200 translates it
        // by 100.
        int i3 = i2 / 2;
        // A new value is applied only when nothing is stored yet (-1) or it is smaller than the
        // stored one. Larger offsets after that leave the translation as it is.
        if ((placeholderHeight != -1) && placeholderHeight <= i3) {
            return;
        }
        placeholderHeight = i3;
        newspaperList.setTranslationX(i3);
    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener actionListener, ArticleTheme articleTheme, PickerSizing layoutInfo, FeedSource feedSource) {
        CatalogItem catalogItem = (CatalogItem) item;
        this.service = service;
        this.catalogItem = catalogItem.catalogEntry;
        articles = catalogItem.children;
        // The publication state is observed on the main thread, and its observer is added to
        // disposables so bind() can dispose it.
        Single single = AppContainer.getInstance().getBookRepository().getPublicationState(catalogItem.catalogEntry.cid)
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new androidx.fragment.app.ConsumerMapper(14, this), new DispatchingCallback(15, this));
        single.subscribe(observer);
        disposables.add(observer);
        // measurements must be assigned before updateLayout and loadCover, because both read its
        // width.
        measurements = layoutInfo;
        actions = actionListener;
        // The initial favorite state is taken from the entry's isLocked flag, and
        // updateFavoriteState reflects it at once.
        isFavorite = this.catalogItem.isLocked;
        updateFavoriteState();
        updateLayout();
        // The first cover load is not animated; callers can pass true to swap the image with
        // animation.
        loadCover(this.catalogItem, false);
    }

    /**
     * Cancels the visible-cover load, then asks for thumbnail URLs on the main thread and hands
     * the result to CoverImageConsumer. It needs measurements set first; if no service is bound,
     * nothing is requested and the old target stays cleared.
     */
    public final void loadCover(Publication2 publication, boolean animate) {
        Context context = itemView.getContext();
        GlideAppModule.clearGlideTarget(context, foregroundTarget);
        foregroundTarget = null;
        IssueThumbnailParams params = new IssueThumbnailParams(publication);
        // The requested size is half the picker width, for example 540 for a width of 1080.
        params.size = (int) (measurements.width / 2.0d);
        Service service = this.service;
        if (service != null) {
            Single single = ImageUrls.getThumbnailUrls(service).observeOn(AndroidSchedulers.mainThread());
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new CoverImageConsumer(this, context, params, animate), Functions.ERROR_CONSUMER);
            single.subscribe(observer);
            disposables.add(observer);
        }
    }

    /**
     * Sizes the background and tint views, and shows the child list once the cover size is known.
     * Cover width is (pickerWidth − 40 dp) / 1.25; if 20 dp were 60 px and pickerWidth 1080, that
     * gives 768. With a 600×800 cover, the cover height is 768 × 800 / 600 = 1024, and the total
     * is 108 dp + 62 dp + 1024 plus the shadow's vertical padding. Before the size is known, the
     * cover height falls back to pickerWidth − 108 dp − 62 dp.
     */
    public final void updateLayout() {
        int pickerWidth = measurements.width;
        Rect rect = new Rect();
        // The padding of the shadow drawable is read into rect; only its top and bottom are used
        // to enlarge the height.
        itemView.getContext().getResources().getDrawable(R.drawable.shadow2).getPadding(rect);
        int dpToPx = (int) ((pickerWidth - (DeviceInfo.dpToPx(20) * 2)) / 1.25f);
        int i = largeHeight;
        int i2 = smallHeight;
        int i3 = pickerWidth - i - i2;
        Rect rect2 = bounds;
        // Once the cover size is known, keep its aspect ratio.
        if (rect2.width() > 0 && rect2.height() > 0) {
            i3 = (int) (dpToPx * 1.0f * rect2.height() / rect2.width());
        }
        int i4 = i + i2 + i3;
        int i5 = rect.top + rect.bottom + i4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pickerWidth, i5);
        AnimatedImageSwitcher animatedImageSwitcher = backgroundSwitcher;
        animatedImageSwitcher.setLayoutParams(layoutParams);
        View view = tintView;
        view.getLayoutParams().width = pickerWidth;
        view.getLayoutParams().height = i5;
        view.requestLayout();
        // The list stays INVISIBLE rather than GONE until the bounds are known, so it keeps its
        // place in the layout.
        if (rect2.width() > 0 && rect2.height() > 0) {
            newspaperList.setVisibility(View.VISIBLE);
            ArrayList arrayList = articles;
            ArticleActionListener actionListener = actions;
            PickerSizing pickerSizing = measurements;
            NewspaperListView newspaperListView = newspaperList;
            newspaperListView.itemWidth = dpToPx;
            newspaperListView.itemHeight = i3;
            newspaperListView.catalog = actionListener;
            newspaperListView.layoutInfo = pickerSizing;
            // An existing adapter is reused, and only its items are replaced before
            // notifyDataSetChanged.
            NewspaperListView.ThumbnailAdapter thumbnailAdapter = (NewspaperListView.ThumbnailAdapter) newspaperListView.getAdapter();
            if (thumbnailAdapter == null) {
                thumbnailAdapter = newspaperListView.new ThumbnailAdapter();
                newspaperListView.setAdapter(thumbnailAdapter);
            }
            thumbnailAdapter.items = arrayList;
            thumbnailAdapter.notifyDataSetChanged();
            return;
        }
        newspaperList.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the favorite controls into their idle state: the progress indicator is hidden, the
     * button is enabled, and the icon and label follow isFavorite.
     */
    public final void updateFavoriteState() {
        favoriteProgress.setVisibility(View.INVISIBLE);
        favoriteButton.setEnabled(true);
        favoriteIcon.setImageResource(this.isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        favoriteText.setText(this.isFavorite ? R.string.my_publication : R.string.add_my_publications);
    }
}
