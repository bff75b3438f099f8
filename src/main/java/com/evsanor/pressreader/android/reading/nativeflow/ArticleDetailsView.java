/*
 * Shows one article inside a scrollable view. The parts are a header image, the title and source
 * block, a body built from text blocks with inline images and ad banners, attached images,
 * comments, voting, related stories, a stats row and a group of sign-in, paywall, try-again and
 * read-more buttons. setArticle is the entry point: it resets per-article state, picks and loads
 * the header image, wires the author and comment parts, then runs updateHeader, buildContent and
 * updateButtons, and may start a translation or a full reload. Access state comes from four
 * combined streams (profile, purchases, bundles, catalog info) pushed through translationLiveData
 * into translationState, which the access predicates and updateButtons read. A translation swaps
 * in another article object until restoreOriginalArticle puts originalArticle back. Rx work is
 * split into several CompositeDisposables, all released by clearSubscriptions.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.net.JsonRequest;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;
import com.evsanor.pressreader.android.view.ArticleText;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ParallaxOverScrollView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.registry.ServiceRegistry;
import adevents.AdImpressionHandler;
import ads.AdViewFactory;
import analytics.AnalyticsService;
import analytics.ScreenTracker;
import articleflow.AdClickHandler;
import articleflow.AdEventHandler;
import articleflow.ArticleActionCallback;
import articleflow.FollowEventObserver;
import articleflow.GalleryDismissListener;
import articleflow.ParallaxScrollHandler;
import articleflow.PaymentErrorCallback;
import app.search2.FeedSource;
import articleflow.SourceLogoTarget;
import articleflow.TagClickListener;
import articleflow.TranslatableView;
import articleflow.TranslationErrorHandler;
import articles.ArticleLoader;
import articles.ArticleMapper;
import articles.ProfileMapper;
import articles.UserProfileMapper;
import articleui.HeaderImagePicker;
import articleui.TextSizes;
import articleui.VoteController;
import banners.AdConfig;
import banners.AdPlacement;
import banners.AdsManager;
import billing.Purchase;
import bitmaps.BitmapScaler;
import app.bus.EventBus;
import catalog.PageSource;
import common.DisplayUtils;
import common.Helpers;
import config.AppConfiguration;
import core.CatalogInfo;
import core.CommentsAvailability;
import core.PaymentFlow;
import app.ui2.Resource;
import core.ResourceStates;
import core.SessionManager;
import core.UserNotification;
import di.Injector;
import embeds.EmbedSize;
import events.FollowEvent;
import events.NotificationEvent;
import filters.NotificationFilter;
import functions.ArticleFunctions;
import gallery.GalleryAdapter;
import gestures.DoubleTapListener;
import gestures.ScrollTracker;
import highlight.TextHighlighter;
import imageloading.ImageLoader;
import images.ImageUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import kotlin.Pair;
import kotlin.text.MatchResult;
import app.onlineview.TranslationLoader;
import model.Article;
import model.ArticleButton;
import model.ArticleButtonType;
import model.ArticleImage;
import model.Author;
import model.ExternalImage;
import model.ImageSize;
import model.ImageSource;
import model.TextBlock;
import navigation.PageController;
import purchases.PurchaseSuccessCallback;
import social.FollowState;
import social.UserProfile;
import subscriptions.SubscriptionsRepository;
import textutils.TextSelection;
import timber.log.Timber;
import toolbar.ToolbarScrollCoordinator;
import tracking.ArticleEvent;
import tracking.ScreenInfo;
import transformations.ImageTransformation;
import translation.TranslationManager;
import app.translation.TranslationScope;
import app.util.Quadruple;
import users.CatalogRepository;
import users.ProfileErrorConsumer;
import users.ProfileLoadedConsumer;
import users.UserRepository;

/**
 * Custom article view built on ArticleLayoutBase, which supplies the article, articleImage,
 * pageSource and contextId fields this class reads and writes. As a TranslatableView it can switch
 * the displayed article to a translated copy and report the active language.
 */
public class ArticleDetailsView extends ArticleLayoutBase implements TranslatableView {
    public static final ColorDrawable scrimTint;
    public static final int maxImageSize;

    static {
        new ColorDrawable(Integer.MIN_VALUE);
        // Black at alpha 0x1A (about 10% opacity), drawn over the header image with SRC_OVER by
        // setImageTint whenever updateHashtag runs.
        scrimTint = new ColorDrawable(0x1A000000);
        // Upper bound for body image width in pixels, 630 dp scaled by screen density; at density
        // 2.0 this is 1260 px, and buildContent then caps it further to the screen or popup width.
        maxImageSize = (int) (630 * DisplayUtils.density);
    }

    /**
     * Fallback hashtag that updateHashtag shows when the article has no section; it takes priority
     * over the article's own hashtags.
     */
    public String explicitHashtag;
    /**
     * The article as passed to setArticle. loadTranslation compares against it to detect a request
     * for the source language, and restoreOriginalArticle puts it back after a translation.
     */
    public Article originalArticle;
    /**
     * Header image chosen by setupImage, restored by restoreOriginalArticle so the translated
     * article's header choice does not persist.
     */
    public ArticleImage initialImage;
    public Service service;

    /** The service the shown article is read through (the order helper switches it). */
    public Service getCurrentService() {
        return service;
    }

    public void setCurrentService(Service service) {
        this.service = service;
    }
    public VoteController voteController;
    public FeedSource mode;
    public FollowState followState;
    public TranslationLoader.Language translationLanguage;
    public AdViewFactory adViewFactory;
    public SubscriptionsRepository loader;
    public UserRepository userRepository;
    public CatalogRepository catalogRepository;
    public AnalyticsService analytics;
    public AdsManager adsManager;
    public TranslationManager translationManager;
    public Dialog dialog;
    public ArticleDetailsListener listener;
    /**
     * Fallback total scroll height for getReadingMapMaxScroll, used while the scroll container's
     * child has not been laid out yet.
     */
    public int readingMapHeight;
    public RawCommentsThreadView commentsThread;
    /**
     * Working copy of the article's images. buildContent removes the header image and the images
     * it places inline, so what remains is what articleImages shows as the gallery.
     */
    public ArrayList<ArticleImage> images;
    /**
     * Images placed between paragraphs. Null means "not chosen yet": buildContent selects them
     * once and reuses them on later rebuilds until something resets the field to null.
     */
    public ArrayList<ArticleImage> flowImages;
    /**
     * Views for attached external images, kept so clearSubscriptions can cancel their loads.
     */
    public LinkedList<ImageView> imageViews;
    /**
     * Every inline or attached image view in the body; the gesture listener hit-tests these so a
     * double tap on an image does not close the article.
     */
    public ArrayList<ImageView> flowImageViews;
    /**
     * Payment flow started by handleActionClick; kept so clearSubscriptions can dispose it.
     */
    public PaymentFlow translationTask;
    /**
     * True while loadComments reloads the article; updateButtons shows the progress view from it.
     */
    public boolean commentsPending = false;
    public final CompositeDisposable articleDisposables = new CompositeDisposable();
    public final CompositeDisposable translationDisposables = new CompositeDisposable();
    public final CompositeDisposable lifecycleDisposables = new CompositeDisposable();
    public final CompositeDisposable profileDisposables = new CompositeDisposable();
    private final CompositeDisposable busDisposables = new CompositeDisposable();
    public boolean newspaperMode = false;
    /**
     * Keyed by a Pair of article id and language iso, holding a Resource<Boolean> read by
     * loadTranslation to report translation availability without waiting.
     */
    public final HashMap translationCache = new HashMap<>();
    /**
     * Decides whether a double tap closes the article. onDown records whether the touch started on
     * the header image, an inline image or the vote panel, and onDoubleTap closes only when it did
     * not. Touches are fed in from dispatchTouchEvent.
     */
    public final DoubleTapListener gestureListener = new DoubleTapListener() {
        private boolean tapped;
        private final Rect bounds = new Rect();
        private final Rect ownBounds = new Rect();
        private final Point origin = new Point();

        @Override
        public void onDown(MotionEvent event) {
            // Reset on every press so a previous hit on an image cannot suppress a later double
            // tap elsewhere.
            tapped = false;
            if (mainImage != null && hitTest(mainImage, event))
                return;

            if (flowImageViews != null) {
                for (ImageView imageView : flowImageViews) {
                    if (hitTest(imageView, event))
                        return;
                }
            }

            View voteRootView = findViewById(R.id.vote_root_view);
            if (voteRootView != null)
                hitTest(voteRootView, event);
        }

        @Override
        public void onSingleTap() {

        }

        @Override
        public void onDoubleTap() {
            // Closing is gated both by a boolean resource, so some configurations never close on
            // double tap, and by the hit result from the preceding onDown.
            if (getContext().getResources().getBoolean(R.bool.article_close_on_double_tap) && !tapped)
                closeArticle();
        }

        // Converts the child's global visible rect into this view's coordinates by subtracting
        // this view's global origin, then tests the event point. Example: child global
        // (100,300)-(500,700), this view at (0,200) gives (100,100)-(500,500), and a touch at
        // (150,120) counts as a hit.
        private boolean hitTest(View view, MotionEvent event) {
            view.getGlobalVisibleRect(bounds);
            ArticleDetailsView.this.getGlobalVisibleRect(ownBounds, origin);
            bounds.offset(-origin.x, -origin.y);
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                tapped = true;
                return true;
            }

            return false;
        }
    };
    /**
     * Set by setArticle when the article carries a Continuation button; updateButtons shows
     * readMoreButton only when this is true.
     */
    public boolean hasContinuation = false;
    public final MutableLiveData<FollowEvent> followLiveData = new MutableLiveData<>();
    public final MutableLiveData<TextSizes.ChangedEvent> textSizeLiveData = new MutableLiveData<>();

    /**
     * Combined profile, purchases, bundles and catalog info, fed by observeAuthorProfile. Its
     * observer copies each value into translationState and refreshes the buttons.
     */
    public final MutableLiveData<Resource<Quadruple<UserProfile, List<Purchase>, List<Bundle>, CatalogInfo>>> translationLiveData = new MutableLiveData<>();
    /**
     * Last combined access state, Idle until the first emission. first holds the profile
     * (catalogIds), second the purchases, third the bundles, fourth the catalog info, and every
     * access predicate returns false while getData() is null.
     */
    public Resource<Quadruple<UserProfile, List<Purchase>, List<Bundle>, CatalogInfo>> translationState;
    public final AppConfiguration settings;
    public final SessionManager sessionManager;
    public final UserNotification userNotification;
    public final PageController pageController;
    public final ScreenTracker analyticsTracker;
    public View scrollContainer;
    public ImageView mainImage;
    public final ImageView toolbarTint;
    public TextView titleView;
    public TextView titleOnImage;
    public TagsPanel tagsPanel;
    public final TextView hashtagView;
    public final TextView hashtagOnImage;
    public final TextView copyrightView;
    public ArticleText articleText;
    public final View progressView;
    public final View signInButton;
    public final View paywallButton;
    public final View tryAgainButton;
    public final Button readMoreButton;
    public ArticleImages articleImages;
    public final View postAuthorView;
    public final AvatarView authorAvatar;
    public final TextView authorTitle;
    public final TextView authorDate;
    public View sourceView;
    @Nullable
    public TextView sourceByline;
    public final TextView sourceTitle;
    public final TextView followButton;
    public TextView subtitleView;
    public final TextView toolbarTitle;
    public final TextView toolbarTitleImage;
    public final TextView statsMoreText;
    public final View statsMoreParent;
    public final TextView statsCommentsText;
    public final View statsCommentsParent;
    public final View statsSeparator;
    public final View statsContainer;
    public final TranslationBadgeView translationBadge;
    public LinearLayout contentLayout;
    public final Toolbar toolbar;
    public final View toolbarContainer;
    public View translationDisclaimer;
    public final RelatedStoriesView relatedStories;

    /**
     * Wires the view in a fixed order. Dependencies are injected before analytics is used by the
     * ScreenTracker. The layout named by the possibly overridden getLayoutId is inflated before
     * any findViewById. Sizes, toolbar and click handlers are set next, then LiveData observers
     * bound to lifecycleOwner and event-bus subscriptions are attached.
     */
    public ArticleDetailsView(Context context, AttributeSet attrs, Toolbar toolbar, View toolbarView, LifecycleOwner lifecycleOwner) {
        super(context, attrs);
        // Inflating through this themed wrapper makes the layout use the app's day/night theme
        // regardless of the caller's context theme.
        Context themedContext = wrapWithTheme(context);
        Helpers.injector.inject(this);
        translationState = new Resource.Idle<>();
        settings = Injector.getComponent().getSettings();
        sessionManager = Injector.getComponent().getSessionManager();
        userNotification = Injector.getComponent().getUserNotification();
        pageController = Injector.getComponent().getPageController();
        // analytics must already be injected by the inject call above, or the tracker would
        // receive null.
        analyticsTracker = new ScreenTracker(new ScreenInfo("Articles", 1), analytics);

        LayoutInflater.from(themedContext).inflate(getLayoutId(), this);

        findViewById(R.id.details_tint);
        scrollContainer = findViewById(R.id.scroll_container);
        mainImage = findViewById(R.id.image);
        toolbarTint = findViewById(R.id.image_toolbar_tint);
        titleView = findViewById(R.id.title);
        titleOnImage = findViewById(R.id.title_onimage);
        tagsPanel = findViewById(R.id.tags_panel);
        // When an external toolbar is supplied, the hashtag and toolbar title views live in it
        // rather than in the inflated layout.
        hashtagView = (toolbar == null) ? findViewById(R.id.hashtag) : toolbar.findViewById(R.id.hashtag);
        hashtagOnImage = findViewById(R.id.hashtag_onimage);
        copyrightView = findViewById(R.id.copyright);
        articleText = findViewById(R.id.text);
        progressView = findViewById(R.id.progress);
        signInButton = findViewById(R.id.sign_in_button);
        paywallButton = findViewById(R.id.paywall_button);
        tryAgainButton = findViewById(R.id.try_again_button);
        readMoreButton = findViewById(R.id.read_more_button);
        articleImages = findViewById(R.id.articleImages);
        postAuthorView = findViewById(R.id.post_author);
        authorAvatar = (AvatarView) findViewById(R.id.post_author_avatar);
        authorTitle = findViewById(R.id.post_author_title);
        authorDate = findViewById(R.id.post_author_date);
        sourceView = findViewById(R.id.source);
        sourceByline = findViewById(R.id.source_byline);
        sourceTitle = findViewById(R.id.source_title);
        followButton = findViewById(R.id.post_author_follow);
        subtitleView = findViewById(R.id.subTitle);
        toolbarTitle = (toolbar == null) ? findViewById(R.id.article_title) : toolbar.findViewById(R.id.article_title);
        toolbarTitleImage = (toolbar == null) ? findViewById(R.id.article_title_img) : toolbar.findViewById(R.id.article_title_img);
        statsMoreText = findViewById(R.id.stats_more);
        statsMoreParent = findViewById(R.id.stats_more_parent);
        statsCommentsText = findViewById(R.id.stats_comments);
        statsCommentsParent = findViewById(R.id.stats_comments_parent);
        statsSeparator = findViewById(R.id.stats_separ);
        statsContainer = findViewById(R.id.stats_container);
        translationBadge = findViewById(R.id.article_translation_badge_view);

        // titleView and subtitleView are sized without null checks, unlike the optional views
        // below, so the layout must contain both.
        TextSizes.INSTANCE.applyHeadlineSizes(titleView, subtitleView, null);

        if (titleOnImage != null)
            TextSizes.INSTANCE.applyOverlayTitleSize(titleOnImage);

        if (sourceByline != null)
            TextSizes.INSTANCE.applyCaptionSize(sourceByline);

        if (sourceTitle != null)
            TextSizes.INSTANCE.applyQuoteSize(sourceTitle);

        if (copyrightView != null)
            TextSizes.INSTANCE.applyCaptionSize(copyrightView);


        contentLayout = findViewById(R.id.article_content);
        articleImages.setListener(new TagClickListener(this));

        // Applies the current text-size settings once; later changes arrive through
        // textSizeLiveData and call this again.
        applyTextSizes();

        this.toolbar = (toolbar == null) ? findViewById(R.id.toolbar) : toolbar;
        this.toolbarContainer = toolbarView;

        // Popup layouts get a close icon and full-screen ones a back arrow; both call
        // closeArticle.
        if (isPopup())
            this.toolbar.setNavigationIcon(R.drawable.ic_close);
        else
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        this.toolbar.setNavigationOnClickListener(v -> closeArticle());
        translationDisclaimer = findViewById(R.id.translation_disclaimer);
        relatedStories = findViewById(R.id.related_stories);
        TextView showOriginal = (TextView) translationDisclaimer.findViewById(R.id.tv_show_original);
        showOriginal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        showOriginal.setOnClickListener(v -> restoreOriginalArticle());
        signInButton.setOnClickListener(v -> openAccountScreen(this));

        // Retry re-subscribes to the access streams for the current article's author, which also
        // re-requests the profile if its stream allows loading.
        tryAgainButton.setOnClickListener(v -> observeAuthorProfile(article.author));

        paywallButton.setOnClickListener(v -> handleActionClick(this));

        translationDisclaimer.findViewById(R.id.iv_translated_info).setOnClickListener(v -> showAccount(this));

        // LiveData delivers these only while lifecycleOwner is active, so bus events that arrive
        // in the background are applied on resume.
        followLiveData.observe(lifecycleOwner, new FollowEventObserver(this));
        textSizeLiveData.observe(lifecycleOwner, event -> applyTextSizes());

        // Every change in combined access state re-evaluates which of the sign-in, paywall,
        // progress, try-again and read-more controls are visible.
        translationLiveData.observe(lifecycleOwner, state -> {
            translationState = state;
            updateButtons();
        });

        if (Injector.getComponent().getSettings().reading.disableHyphenation) {
            toolbarTitle.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            subtitleView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            titleView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        // Bus subscriptions made here are dropped and recreated by onAttachedToWindow, which
        // clears busDisposables first.
        busDisposables.add(EventBus.INSTANCE.listen(FollowEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(followLiveData::setValue));
        busDisposables.add(EventBus.INSTANCE.listen(NotificationEvent.class)
            .filter(ArticleFunctions.NOTIFICATION_FILTER)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> updateButtons()));
    }

    /**
     * Runs when the paywall button or translation badge is tapped. With (subscription required and
     * saved articles on) or commenting allowed, it opens the bundle list for the profile's catalog
     * ids. This reads translationState data, which must then be present. With external purchases
     * it opens the account screen. Otherwise it starts an in-app payment flow for the article's
     * newspaper.
     */
    public static void handleActionClick(ArticleDetailsView view) {
        // && binds tighter than ||, so this is (requiresSubscription && isSaved) ||
        // isCommentingAllowed.
        if (view.requiresSubscription() && view.isSaved() || view.isCommentingAllowed()) {
            ArrayList<String> catalogs = view.translationState.getData().first.catalogIds;

            android.os.Bundle params = new android.os.Bundle();
            params.putStringArrayList("cids", new ArrayList<>(catalogs));

            view.getPageController().showBundles(view.getDialogRouter(), params);
        } else if (view.settings.features.externalPurchase) {
            view.getPageController().showAccountScreen(view.getContext());
        } else {
            // Stored in the field rather than a local so clearSubscriptions can dispose the flow
            // if the view is torn down mid-purchase.
            view.translationTask = Injector.getComponent().createPaymentFlow(PageController.getActivity(view.getContext()));
            view.translationTask.init(view.article.newspaper.getCid(), view.service);

            PaymentFlow paymentFlow = view.translationTask;
            paymentFlow.options.showProgress = true;
            paymentFlow.onSuccess = new PurchaseSuccessCallback(view);
            paymentFlow.closeOnSuccess = true;
            paymentFlow.onResult = new ArticleActionCallback(view);
            paymentFlow.onError = new PaymentErrorCallback(view);
            paymentFlow.start();
        }
    }

    /**
     * Uses the newspaper's date when the article has a newspaper, else the author's, so an article
     * with neither would fail here.
     */
    private String getDate() {
        String dateFormat = getResources().getString(R.string.date_format_2);
        return article.newspaper != null ? article.newspaper.formatDate(dateFormat, Locale.getDefault()) : article.author.formatDate(dateFormat, Locale.getDefault());
    }

    /**
     * Visible height of the activity window. A zero height, as before the window has a visible
     * frame, falls back to the full display height.
     */
    private int getImageMaxHeight() {
        Rect rectViewableArea = new Rect();
        Activity reading = PageController.getActivity(getContext());
        View view = reading.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rectViewableArea);
        int viewHeight = rectViewableArea.height();
        return viewHeight == 0 ? getResources().getDisplayMetrics().heightPixels : viewHeight;
    }

    /**
     * The value is set directly as the top margin in pixels; callers convert from dp themselves
     * (updateHeader passes 22 * density, the logo paths pass 0).
     */
    private void setSourceTitleMargin(int dp) {
        if (sourceTitle != null) {
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) sourceTitle.getLayoutParams();
            titleParams.topMargin = dp;
            sourceTitle.setLayoutParams(titleParams);
        }
    }

    /**
     * Sizes and loads the header image for a given available width. A width of 0 means the view is
     * not measured yet, so the call is retried after layout with the real width. The height
     * follows the image's aspect ratio, capped at 67% of the screen: width 1080 with a 1600x1200
     * image gives 810, under a cap of 1608 on a 2400 px screen.
     */
    public final void loadHeaderImage(int maxImgWidth) {
        if (maxImgWidth == 0) {
            post(() -> loadHeaderImage(ArticleDetailsView.this.getWidth()));
            return;
        }
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        ArticleImage articleImage = this.articleImage;
        if (articleImage != null && articleImage.size != null) {
            int calcHeight = (int) (1f * maxImgWidth * articleImage.size.height / articleImage.size.width);
            int screenHeight = (int) Math.min(calcHeight, dm.heightPixels * 0.67f);
            mainImage.setVisibility(View.VISIBLE);
            mainImage.getLayoutParams().height = screenHeight;
            mainImage.requestLayout();
            mainImage.setOnClickListener(v -> showFullscreenGallery(articleImage));

            // External images are loaded as bitmaps and scaled to their declared source size. If
            // the view height computed to 0, it is switched to wrap content so the bitmap still
            // shows.
            if (articleImage instanceof ExternalImage) {
                if (screenHeight == 0)
                    mainImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                Glide.with(getContext())
                    .asBitmap()
                    .load(DisplayUtils.getImageUrl(pageSource, articleImage))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ImageSource imageSize = ((ExternalImage) articleImage).source;
                            int maxSize = Math.max(imageSize.width, imageSize.height);
                            // Both declared dimensions 0 means no size information, so the
                            // available width is used as the square bound instead.
                            if (maxSize == 0)
                                maxSize = maxImgWidth;
                            resource = BitmapScaler.scale(resource, maxSize, maxSize);
                            ImageUtils.prepareBitmap(resource);
                            mainImage.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                mainImage.setOnClickListener(v -> showFullscreenGallery(articleImage));
            } else {
                Timber.d(maxImgWidth + " / " + articleImage.size.width + " > 1 && " + pageSource + " == null");
                // Integer division: the scaled request is used only when the view is at least
                // twice the image's native width (1080 / 500 = 2), not when 1080 / 600 = 1. The
                // smaller original then serves as a quick thumbnail.
                if (maxImgWidth / articleImage.size.width > 1 && this.pageSource == null) {
                    Glide.with(mainImage)
                        .load(DisplayUtils.getScaledImageUrl(this.pageSource, articleImage, maxImgWidth))
                        .priority(Priority.IMMEDIATE)
                        .apply(RequestOptions.bitmapTransform(new ImageTransformation()))
                        .thumbnail(Glide.with(mainImage)
                            .load(DisplayUtils.getImageUrl(this.pageSource, articleImage))
                            .apply(RequestOptions.bitmapTransform(new ImageTransformation())))
                        .into(mainImage);
                } else {
                    Glide.with(mainImage)
                        .load(DisplayUtils.getImageUrl(this.pageSource, articleImage))
                        .priority(Priority.IMMEDIATE)
                        .apply(RequestOptions.bitmapTransform(new ImageTransformation()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mainImage);
                }
            }
            updateCaption(articleImage);
        } else {
            mainImage.setVisibility(View.GONE);
            updateHashtag();
            updateCaption(this.articleImage);
        }
    }

    /**
     * True whenever an article is shown and the configuration makes commenting require access,
     * whatever the paywall state.
     */
    public final boolean isCommentingEnabled() {
        return hasArticle() && settings.content.commentingRequiresAccess;
    }

    /**
     * Same as isCommentingEnabled but false while the catalog info reports an active paywall.
     */
    public final boolean isCommentingAllowed() {
        return hasArticle() && settings.content.commentingRequiresAccess && !isPaywallActive();
    }

    /**
     * True when an article is present and the access mode is RequiresSubscription.
     */
    public final boolean requiresSubscription() {
        return hasArticle() && settings.content.accessMode == AppConfiguration.AccessMode.RequiresSubscription;
    }

    /**
     * Decides whether only a preview is shown instead of the full body. SmartFlow mode and
     * configurations outside the gated cases fall back to "not free". In gated cases the result
     * becomes false only once access state has loaded and shows access, and it stays true while
     * loading or on error.
     */
    public final boolean shouldShowTextOnly() {
        boolean result = true;
        if (mode != FeedSource.SmartFlow) {
            // With a Bookmarks start screen and a gated article, access is shown by a commenting
            // paywall or a subscription in catalog info, or by saved articles being on with a
            // matching bundle or purchase.
            if (settings.layout.startScreen == AppConfiguration.StartScreen.Bookmarks) {
                if (requiresSubscription() && (isSaved() || isCommentingEnabled())) {
                    boolean ava = true;

                    if (ResourceStates.isSuccess(translationState)) {
                        boolean commentingSubscription = isCommentingEnabled() && isPaywallActive();
                        boolean articleSubscription = requiresSubscription() && (translationState.getData() == null ? false : translationState.getData().fourth.hasSubscription());

                        if (commentingSubscription || articleSubscription) {
                            return false;
                        } else if (isSaved() && (hasMoreArticles() || hasMatchingLanguage())) {
                            ava = false;
                        }
                    }

                    result = ava;
                } else {
                    result = !article.isFree();
                }
                return result;
            }

            // Outside the Bookmarks start screen, a gated article shows in full once access state
            // has loaded and any of hasMoreArticles, hasMatchingLanguage or isPaywallActive holds;
            // otherwise it stays text-only, since result is still true here.
            if (requiresSubscription() && isSaved() || isCommentingEnabled()) {
                return ResourceStates.isSuccess(translationState) && (hasMoreArticles() || hasMatchingLanguage() || isPaywallActive()) ? false : result;
            }
            return !article.isFree();
        }

        return !article.isFree();
    }

    /**
     * Opens a full-screen gallery dialog at the tapped image. It ignores null and a dialog that is
     * already showing, so repeated taps cannot stack dialogs. The index comes from a fresh
     * article.getImages() list rather than the trimmed images field.
     */
    public final void showFullscreenGallery(ArticleImage image) {
        if (image == null)
            return;

        if (dialog != null && dialog.isShowing())
            return;

        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
        ArticleGallery gallery = new ArticleGallery(getContext(), null);
        dialog.setContentView(gallery);
        dialog.setOnDismissListener(new GalleryDismissListener(gallery));

        List<ArticleImage> images = article.getImages();
        PageSource catalog = pageSource;
        gallery.setAdapter(new GalleryAdapter(gallery, images, catalog));
        gallery.setCurrentItem(images.indexOf(image));

        dialog.show();
    }

    /** Opens a related link's address (the related-links block's taps), as openLink does for an image source. */
    public final LinkOpener linkOpener = new LinkOpener();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the link open from a context that is not an Activity, where
     * Android requires that flag.
     */
    public static final class LinkOpener {
        public void open(Context context, String href) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(href)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens the attached image's link in an external viewer, with the same new-task flag as
     * LinkOpener.
     */
    public final void openLink(ImageSource imageSource) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageSource.link)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public final void loadTranslation(TranslationLoader.Language language) {
        if (originalArticle != null && !originalArticle.isPartial && originalArticle.language.equals(language.iso)) {
            restoreOriginalArticle();
            listener.onTranslationAvailability(new Resource.Idle<>(), article);
            return;
        }

        Resource<Boolean> translationAva = (Resource<Boolean>) translationCache.get(new Pair<>(article.getId(), language.iso));
        if (translationAva != null && translationAva.getData()) {
            listener.onTranslationAvailability(translationAva, article);
        } else {
            listener.onTranslationAvailability(new Resource.Loading<>(), article);
        }

        this.translationLanguage = language;
        // Clearing first drops any translation still in flight, so only the most recently
        // requested language can replace the article.
        translationDisposables.clear();
        CompositeDisposable sub = translationDisposables;

        String articleId = String.valueOf(article.getId());
        String iso = language.iso;
        Single<Article> source = null;
        // a translation loaded earlier is served from the cache
        for (ArticleLoader.CacheEntry entry : ArticleLoader.cache) {
            if (entry.language.equals(iso) && entry.article.getId().equals(articleId)) {
                source = Single.just(entry.article);
                break;
            }
        }
        if (source == null) {
            // Fetches the article by id in the requested language; the mapped result is added to
            // the shared cache so a later request for the same pair skips the network.
            JsonRequest request = new JsonRequest(service, "articles/GetArticle");
            request.addParam("key", articleId);
            request.addParam("options", "1");
            request.addParam("lng", iso);
            request.addParam("useContentProxy", "true");
            source = request.execute()
                .observeOn(Schedulers.io())
                .map(ArticleMapper.INSTANCE)
                .doOnSuccess(translated -> ArticleLoader.cache.add(new ArticleLoader.CacheEntry(iso, translated)));
        }

        sub.add(source
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(translation -> {
                article = translation;
                images = (ArrayList<ArticleImage>) article.getImages();
                // Resetting flowImages makes buildContent choose inline images again from the
                // translated article's image list.
                flowImages = null;
                translationDisclaimer.setVisibility(View.VISIBLE);
                updateHeader();
                buildContent();
            }, new TranslationErrorHandler(this, language)));
    }

    public final void updateHeader() {
        if (article.getTitle(true) == null || article.getTitle(true).text == null || TextUtils.isEmpty(article.getTitle(true).text)) {
            titleView.setVisibility(View.GONE);
            titleOnImage.setVisibility(View.GONE);
        } else
            updateTitle();

        if (article.subtitle == null || article.subtitle.text == null ||
            TextUtils.isEmpty(article.subtitle.text)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(formatText(article.subtitle.text));
            subtitleView.setVisibility(VISIBLE);
        }

        // The 22 dp default margin is restored on each pass because the logo branches below set it
        // to 0.
        setSourceTitleMargin((int) (22 * DisplayUtils.density));

        boolean showAuthor = settings.content.showAuthorAsSource;
        // The source row is hidden when there is no newspaper and no author may stand in for it,
        // and in SmartFlow when there is no byline text.
        if (article.newspaper == null && (!showAuthor || article.author == null)) {
            sourceView.setVisibility(View.GONE);
        } else if (!hasSourceName() && mode == FeedSource.SmartFlow) {
            sourceView.setVisibility(View.GONE);
        } else {
            if (sourceView != null)
                sourceView.setVisibility(View.VISIBLE);

            if (sourceByline != null) {
                if (hasSourceName()) {
                    // Byline and date joined by a middle dot, e.g. "Jane Roe · <formatted date>";
                    // without a byline only the date is shown.
                    String byline = article.getByline().text + " · " + getDate();
                    sourceByline.setText(byline);
                    if (isSelectableText())
                        TextSelection.enable(sourceByline);
                } else {
                    sourceByline.setText(getDate());
                }
            }

            // The logo is set only when the author block is not in use and the source title is
            // visible; the text and any old drawable are cleared first so a previous article's
            // logo does not linger.
            if (!shouldShowAuthorBlock() && sourceTitle != null &&
                sourceTitle.getVisibility() == View.VISIBLE) {
                sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                sourceTitle.setText(article.newspaper != null ? article.newspaper.getTitle() : article.author.getName());

                // App logo, tinted with the theme's colorPrimary, replaces the text when source
                // images are allowed or there is no newspaper. Otherwise the newspaper's own logo
                // comes from a local file, or from a URL sized to 24 dp through SourceLogoTarget.
                if (isSourceImageAllowed() || article.newspaper == null) {
                    Drawable logo = getResources().getDrawable(R.drawable.logo_toolbar).mutate();
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                    DrawableCompat.setTint(logo, typedValue.data);
                    sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, logo);
                    sourceTitle.setText(null);
                    setSourceTitleMargin(0);
                } else {
                    if (article.newspaper.getLogo() != null && article.newspaper.getLogo().getFile().exists()) {
                        try {
                            Bitmap sourceImage = BitmapFactory.decodeFile(article.newspaper.getLogo().getFile().getAbsolutePath());

                            sourceTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(toolbarTitle.getResources(), sourceImage));
                            sourceTitle.setText(null);
                            setSourceTitleMargin(0);
                        } catch (Throwable e) {
                            Timber.e(e);
                        }

                    } else if (article.newspaper.hasLogoUrl()) {
                        int drawableSize = (int) (24 * DisplayUtils.density);
                        String source = article.newspaper.getLogoUrl(drawableSize);
                        Glide.with(toolbarTitle.getContext())
                            .asBitmap()
                            .load(source)
                            .into(new SourceLogoTarget(this));
                    }
                }
            }
        }

        if (tagsPanel != null) {
            int visibility = article.tags.size() == 0 ? View.GONE : View.VISIBLE;
            tagsPanel.setClickable(true);
            tagsPanel.setListener(new TagClickListener(ArticleDetailsView.this));
            tagsPanel.setTags(article.tags);
            tagsPanel.setVisibility(visibility);
        }

        if (article.copyright != null && !TextUtils.isEmpty(article.copyright.text)) {
            copyrightView.setText(article.copyright.text);
            copyrightView.setVisibility(View.VISIBLE);

            if (isSelectableText())
                TextSelection.enable(copyrightView);
        } else
            copyrightView.setVisibility(View.GONE);
    }

    /**
     * Body image width is the smaller of maxImageSize and the screen or popup width: at density 2
     * that is min(1260, 1080) = 1080 on a 1080 px screen.
     */
    public final void buildContent() {
        int imgWidth = maxImageSize;
        int maxWidth = getImageMaxWidth();

        if (imgWidth > maxWidth)
            imgWidth = maxWidth;

        try {
            // The IOException comes from embed handling in createWebView; it is logged and the
            // body stays as built up to that point.
            buildContent(imgWidth);
        } catch (IOException e) {
            Timber.e(e);
        }

    }

    /**
     * Rebuilds the body from scratch. Preview mode shows one block cut to previewLines. Full mode
     * interleaves paragraphs with inline images and ad banners, then appends attached external
     * images. The header image is dropped from images first, so it is not repeated in the body or
     * gallery.
     */
    private void buildContent(int imgWidth) throws IOException {
        articleText.removeAllViews();

        // Preview mode applies when the user must sign in or access is not yet established.
        boolean showReadMore = shouldShowSignIn() || shouldShowTextOnly();
        List<TextBlock> paragraphs;
        if (showReadMore) {
            // only a preview: the first block without spans, else the first block
            List<TextBlock> blocks = article.getTextBlocks();
            paragraphs = new ArrayList<>(1);
            if (!blocks.isEmpty()) {
                TextBlock plainBlock = null;
                for (TextBlock block : blocks) {
                    if (block.spans.isEmpty()) {
                        plainBlock = block;
                        break;
                    }
                }
                // A block without spans is preferred for the preview; if every block has spans,
                // the first one is used as is.
                if (plainBlock != null)
                    paragraphs.add(plainBlock);
                else
                    paragraphs = blocks.subList(0, 1);
            }
        } else {
            paragraphs = article.getTextBlocks();
        }

        if (articleImage != null)
            removeImage(articleImage);

        articleText.setListener(new ArticleActionCallback(this));
        articleText.setArticleViews(titleView, subtitleView, sourceByline, copyrightView);

        if (showReadMore) {
            if (paragraphs.isEmpty())
                return;
            TextView view = createParagraphView(paragraphs.get(0));
            // A negative previewLines leaves the preview paragraph's line count unlimited.
            int lines = settings.layout.previewLines;
            if (lines >= 0)
                view.setLines(lines);
            articleText.addView(view);
            return;
        }
        flowImageViews = new ArrayList<>();

        // Inline images are chosen once per article. There are at most paragraphs minus one of
        // them, so the last paragraph never needs a following image.
        if (flowImages == null && !article.isPartial && !showReadMore) {
            int imagesCount = images.size();
            flowImages = new ArrayList<>(imagesCount);

            int maxImgHeight = getImageMaxHeight();
            for (ArticleImage image : images) {
                if (flowImages.size() >= paragraphs.size() - 1)
                    break;

                ImageSize bitmap = image.size;
                // Keeps images whose scaled height is under 90% of the window height and that are
                // not very wide strips. For width 1080, an 800x600 image scales to 810 and passes
                // (600 > 200); a 1000x200 banner fails because 200 is not over 250.
                if (imgWidth * 1.0f / bitmap.width * bitmap.height < maxImgHeight * 0.9 && bitmap.height > bitmap.width * 0.25)
                    flowImages.add(image);
            }

            // Chosen inline images are removed from images so the gallery shown later by
            // articleImages does not repeat them.
            for (ArticleImage image : flowImages)
                images.remove(image);
        }

        if (article.getAnnotation() != null && !TextUtils.isEmpty(article.getAnnotation().text)) {
            articleText.addView(createAnnotationView(article.getAnnotation()));
        }


        float imageStep = 0;
        // Spaces images evenly: with 10 paragraphs and 2 images the step is 10/3 ≈ 3.33.
        if (flowImages != null && flowImages.size() > 0)
            imageStep = paragraphs.size() * 1.0f / (flowImages.size() + 1);

        for (int index = 0, nextImage = 0; index < paragraphs.size(); index++) {
            TextBlock block = paragraphs.get(index);
            // block types: 1 annotation, 2 quote, 3 embedded html
            if (block.type == 1) {
                articleText.addView(createAnnotationView(block));
            } else if (block.type == 2) {
                articleText.addView(createQuoteView(block));
            } else if (block.type == 3) {
                articleText.addView(createWebView(block));
            } else {
                articleText.addView(createParagraphView(block));
            }

            // A banner goes after the paragraph whose index equals its 1-based position minus 1;
            // position 3 lands after the third paragraph. More than one banner may share a
            // position.
            List<AdConfig.Banner> banners = adsManager.getBanners(AdPlacement.ARTICLE);

            for (AdConfig.Banner bigBanner : banners) {
                boolean placeBanner = bigBanner != null && index == bigBanner.position - 1;
                if (!placeBanner) {
                    continue;
                }

                FrameLayout body = new FrameLayout(getContext());
                body.addView(adViewFactory.createAdView(getContext(), bigBanner,
                    AdClickHandler.INSTANCE, AdImpressionHandler.INSTANCE,
                    AdEventHandler.INSTANCE, AdEventHandler.INSTANCE));
                int padding = (int) (15 * DisplayUtils.density);
                body.setPadding(0, padding, 0, padding);

                articleText.addView(body);
            }

            float position = index + 1;

            // An image is inserted when floor((index+1)/step) first exceeds the count already
            // placed. With step 3.33, position 4 gives 1 and position 7 gives 2, so images follow
            // the 4th and 7th paragraphs.
            if (flowImages != null && flowImages.size() > 0 && imageStep != 0 && (int) (position / imageStep) > nextImage && nextImage < flowImages.size()) {
                ArticleImage image = flowImages.get(nextImage++);

                ViewGroup sub = (ViewGroup) LayoutInflater.from(wrapWithTheme(articleText.getContext())).inflate(R.layout.article_flow_layout_text_image, articleText, false);
                ImageView imageView = sub.findViewById(R.id.image);
                if (imgWidth > 0) {
                    ImageSize imageSize = image.size;
                    // The view is sized up front from the image's declared dimensions so the text
                    // does not jump when the bitmap arrives: 800x600 at width 1080 gives 1080x810.
                    float scale = 1.0f * imgWidth / imageSize.width;
                    int iHeight = (int) (scale * imageSize.height);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, iHeight));
                } else
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                sub.setOnClickListener(v -> showFullscreenGallery(image));
                TextView imageTitle = sub.findViewById(R.id.image_title);
                if (imageTitle != null) {
                    if (!(image.caption == null || TextUtils.isEmpty(image.caption.text))) {
                        imageTitle.setText(image.caption.text);
                        imageTitle.setVisibility(VISIBLE);
                    }
                }
                if (Injector.getComponent().getSettings().reading.disableHyphenation)
                    imageTitle.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);

                String url = ImageUtils.getOnlineUrl(image, imgWidth, true);
                Timber.d("Creating online url %s", url);

                Glide.with(imageView).load(url).into(imageView);
                flowImageViews.add(imageView);
                articleText.addView(sub);
            }
        }

        List<ImageSource> attachedImages = article.attachedImages;
        if (attachedImages != null) {
            imageViews = new LinkedList<>();
            for (ImageSource imageSource : attachedImages) {
                // The attached image already shown as the external header is skipped.
                if (articleImage instanceof ExternalImage && ((ExternalImage) articleImage).source.equals(imageSource))
                    continue;

                ViewGroup sub = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.article_flow_layout_text_image, articleText, false);
                ImageView imageView = sub.findViewById(R.id.image);
                // Size is fixed only when both declared dimensions are positive; otherwise the
                // view wraps the loaded bitmap.
                if (imgWidth > 0 && imageSource.height > 0 && imageSource.width > 0) {
                    float scale = 1.0f * imgWidth / imageSource.width;
                    int iHeight = (int) (scale * imageSource.height);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, iHeight));
                } else
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                imageViews.add(imageView);
                flowImageViews.add(imageView);

                sub.setOnClickListener(v -> {
                    openLink(imageSource);
                });

                Glide.with(getContext())
                    .asBitmap()
                    .load(imageSource.url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Point imageSize = DisplayUtils.getScreenSize(getContext());
                            int maxSize = Math.max(imageSource.width, imageSource.height);
                            if (maxSize == 0)
                                maxSize = Math.max(imgWidth == 0 ? imageSize.x : imgWidth, imgWidth == 0 ? imageSize.y : imgWidth);
                            resource = BitmapScaler.scale(resource, maxSize, maxSize);
                            ImageUtils.prepareBitmap(resource);
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

                articleText.addView(sub);
            }
        }
    }

    /**
     * Sets the highlighted title on both the plain and the over-image title views; updateHashtag
     * then resets which one is visible.
     */
    public final void updateTitle() {
        Spannable titleText = formatText(article.getTitle(true) != null ? article.getTitle(true).text : "");

        titleView.setText(titleText);
        titleOnImage.setText(titleText);

        updateHashtag();
    }

    /**
     * Drops the header image from the working list. If it is not found by equals and only one
     * image remains, the list is emptied. Otherwise the first image sharing its id or, failing
     * that, its uuid is removed: with ids 4 and 7 and a header whose id is 7, image 7 is removed.
     */
    public final void removeImage(ArticleImage articleImage) {
        if (images.contains(articleImage))
            images.remove(articleImage);
        else {
            if (images.size() == 1) {
                images.clear();
            } else {
                for (ArticleImage image : images) {
                    if (image.id != articleImage.id && (image.uuid == null || !image.uuid.equals(articleImage.uuid)))
                        continue;

                    images.remove(image);
                    break;
                }
            }
        }
    }

    /**
     * Shows a new article and resets all per-article state. It logs the view, scrolls to the top,
     * removes the previous comments thread, picks and loads the header image, then wires the
     * author row, access streams, continuation, comments and voting. After the header, body and
     * buttons are built, it chooses between translating, reloading the full article, or showing
     * the gallery and recording reading history. Related stories, stats and the translation badge
     * come last.
     */
    public final void setArticle(Article article, Service service, String contextId, ArticleImage initialImage, FeedSource mode, TranslationLoader.Language translationLanguage) {
        ArticleEvent event = new ArticleEvent();
        event.setDetails(article.getIssueId(), 1f, 1f, true, article.language, article.sourceLanguage, article.origin);
        analyticsTracker.track(event);

        int maxWidth = getImageMaxWidth();
        this.mode = mode;
        this.contextId = contextId;
        this.article = article;
        // Kept separately because loadTranslation later replaces article while
        // restoreOriginalArticle needs this one back.
        this.originalArticle = article;
        this.translationLanguage = translationLanguage;
        this.service = service;
        scrollContainer.scrollTo(0, 0);

        // The old thread is released before the new article can create its own, so two threads are
        // never attached at once.
        if (commentsThread != null) {
            contentLayout.removeView(commentsThread);
            commentsThread.release();
            commentsThread = null;
        }

        images = (ArrayList<ArticleImage>) this.article.getImages();
        flowImages = null;
        hasContinuation = false;
        setupImage(article, initialImage);
        loadHeaderImage(maxWidth);
        if (hasArticle()) {
            if (!settings.content.showAuthorAsSource) {
                sourceView.setVisibility(View.GONE);
                postAuthorView.setVisibility(View.VISIBLE);
                authorTitle.setText(article.author.getName());
                authorDate.setText(article.author.getDateText());
                authorAvatar.setAvatar(article.author.getName(), article.author.getAvatarUrl());
                String userId = article.author.getId();

                // Loads the author's social profile only to fill followState for the follow
                // button; failures are logged and leave the button hidden.
                lifecycleDisposables.add(new JsonRequest(ServiceRegistry.getActiveService(),
                    "social/profiles/" + URLEncoder.encode(userId) + "/full").execute()
                    .map(ProfileMapper.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        followState = state;
                        updateFollowButton();
                    }, error -> Timber.e(error)));

                followButton.setOnClickListener(v -> loadAuthorProfile());
            }

            // Gated access modes need the combined access state, which drives the paywall and
            // preview decisions.
            if (settings.content.accessMode != AppConfiguration.AccessMode.Free)
                observeAuthorProfile(article.author);
        }

        for (ArticleButton button : this.article.buttons) {
            if (button.type == ArticleButtonType.Continuation) {
                hasContinuation = true;
                readMoreButton.setText(button.title);
                // Tapping read more reloads the complete article through loadComments.
                readMoreButton.setOnClickListener(v -> loadComments(false));
                break;
            }
        }

        // Comments and voting need a newspaper, a signed-in user and comments enabled in settings;
        // the thread is added only when the article is commentable, and voting can be set up
        // without the thread when CommentsAvailability is off.
        if (article.newspaper == null) {
            findViewById(R.id.vote_root_view).setVisibility(GONE);
        } else if (CommentsAvailability.isEnabled() && !sessionManager.isAnonymous() && settings.reading.commentsEnabled) {
            if (this.article.isCommentable()) {
                commentsThread = new RawCommentsThreadView(getContext(), null, new CommentsThreadListener(this), service);
                int padding = (int) getContext().getResources().getDimension(R.dimen.comments_margin_horizontal);
                commentsThread.setPadding(padding, 0, padding, 0);
                contentLayout.addView(commentsThread);

                commentsThread.load(service, article, null);
            }

            initVoting();
        } else if (!sessionManager.isAnonymous() && settings.reading.commentsEnabled) {
            initVoting();
        } else {
            findViewById(R.id.vote_root_view).setVisibility(GONE);
        }

        scrollContainer.requestLayout();
        updateHeader();
        buildContent();
        updateButtons();

        TranslationLoader.Language preferredLang = translationManager.preferences.getPreferredLanguage(article.sourceLanguage, TranslationScope.ARTICLE_DETAILS);
        boolean languageMismatch = !Objects.equals(article.sourceLanguage, article.language);
        // Translation choice in priority order: an explicit language, then the preferred language
        // in TextView mode, then the article's own language when it differs from its source.
        // Otherwise a partial or sign-in-gated article is reloaded, and a full one shows its
        // gallery (unless text-only) and is added to reading history.
        if (translationLanguage != null) {
            loadTranslation(translationLanguage);
        } else if (preferredLang != null && mode == FeedSource.TextView) {
            loadTranslation(preferredLang);
        } else if (languageMismatch && mode == FeedSource.TextView) {
            TranslationLoader.Language translationLang = new TranslationLoader.Language(article.language, new Locale(article.language).getDisplayName(), null);
            loadTranslation(translationLang);
        } else if (article.isPartial || shouldShowSignIn()) {
            loadComments(false);
        } else {
            if (!shouldShowTextOnly()) {
                articleImages.show(images, articleImage, pageSource, maxWidth);
            }
            Injector.getComponent().getReadingHistory().add(article);
        }

        relatedStories.setArticles(article.relatedArticles, Math.min(maxWidth, maxImageSize), new RelatedStoriesView.Listener() {
            @Override
            public void onArticleClick(Article a) {
                listener.onRelatedArticleClick(a);
            }

            @Override
            public void onArticleOpen(Article a, View view) {
                listener.onRelatedArticleOpen(a, 0, 0, view);
            }
        });

        // The stats row appears when either enabled count is non-zero; each half is then hidden on
        // its own condition, and the separator goes with either. Comments 5 and more articles 0
        // shows only the comment count with no separator.
        if ((settings.reading.showCommentCount && this.article.commentCount != 0) || (settings.content.showMoreArticles && this.article.moreArticlesCount != 0)) {

            statsContainer.setVisibility(VISIBLE);
            statsSeparator.setVisibility(VISIBLE);
            statsMoreParent.setVisibility(VISIBLE);
            statsCommentsParent.setVisibility(VISIBLE);

            if (this.article.moreArticlesCount > 0 && settings.content.showMoreArticles) {
                statsMoreText.setText(getResources().getString(R.string.more_articles, this.article.moreArticlesCount));
                statsMoreParent.setOnClickListener(v -> listener.onMoreArticlesClick());
            } else {
                statsMoreText.setVisibility(GONE);
                statsMoreParent.setVisibility(GONE);
                statsSeparator.setVisibility(GONE);
            }

            int commentCount = this.article.commentCount;
            if (commentCount > 0 && settings.reading.showCommentCount) {
                statsCommentsText.setText(String.valueOf(commentCount));
                statsCommentsParent.setOnClickListener(v -> listener.onCommentsClick(this.article));
            } else {
                statsCommentsParent.setVisibility(GONE);
                statsSeparator.setVisibility(GONE);
            }
        } else {
            statsContainer.setVisibility(GONE);
        }

        setTranslationBadge(new Resource.Idle<>());

        if (getMode() == FeedSource.TextView) {
            translationBadge.setMode(TranslationBadgeView.Mode.AUTO_TRANSLATION);
        } else {
            translationBadge.setMode(TranslationBadgeView.Mode.DEFAULT);
        }

        translationBadge.setOnClickListener(v -> handleActionClick(this));
    }

    /**
     * Reverts to the untranslated article. Clearing translationDisposables first stops a
     * translation still in flight from overwriting the restore. Header image, inline images and
     * language are reset to their original values before the rebuild.
     */
    public final void restoreOriginalArticle() {
        translationDisposables.clear();
        translationDisclaimer.setVisibility(View.GONE);
        article = originalArticle;
        images = (ArrayList<ArticleImage>) article.getImages();
        flowImages = null;
        articleImage = initialImage;
        translationLanguage = null;
        int maxWidth = getImageMaxWidth();
        loadHeaderImage(maxWidth);
        updateHeader();
        buildContent();
    }

    /**
     * Source logos are off in SmartFlow mode and when the experiment flag or showSourceImage
     * setting is off.
     */
    public final boolean isSourceImageAllowed() {
        return isExperimentEnabled() && Injector.getComponent().getSettings().layout.showSourceImage && mode != FeedSource.SmartFlow;
    }

    /**
     * The author block replaces the source logo when the experiment is on, source images are off
     * and an article is shown.
     */
    public final boolean shouldShowAuthorBlock() {
        return isExperimentEnabled() && !Injector.getComponent().getSettings().layout.showSourceImage && hasArticle();
    }

    /**
     * Requests the author's full user profile into the repository's shared stream when its current
     * value calls for loading. Loading is pushed before the request so observers see it at once.
     * The request is held in the repository's own disposables, so clearSubscriptions here does not
     * cancel it. Subscriptions are refreshed whether or not a request was made.
     */
    public final void loadAuthorProfile() {
        String userId = article.author.getId();
        UserRepository repository = userRepository;
        Service service = this.service;
        BehaviorSubject<Resource<UserProfile>> profileStream = repository.getProfile(userId);
        if (ResourceStates.shouldLoad(profileStream.getValue())) {
            profileStream.onNext(new Resource.Loading<>());
            CompositeDisposable disposables = repository.disposables;
            disposables.add(new JsonRequest(service, "v2/users/" + URLEncoder.encode(userId) + "/full").execute()
                .map(UserProfileMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileLoadedConsumer(profileStream)::invoke,
                    new ProfileErrorConsumer(profileStream, repository)::invoke));
        }
        loader.refresh();
    }

    /**
     * Re-subscribes the combined access state for this author. combineLatest emits only after each
     * of the four subjects has produced a value, then again on any change. Each emission lands in
     * translationLiveData and so in translationState and updateButtons.
     */
    public final void observeAuthorProfile(Author author) {
        profileDisposables.clear();
        loadAuthorProfile();
        BehaviorSubject<Resource<UserProfile>> profileStream = userRepository.getProfile(author.getId());
        BehaviorSubject<Resource<List<Purchase>>> purchaseStream = loader.purchases;
        BehaviorSubject<Resource<List<Bundle>>> catalogStream = loader.bundles;
        BehaviorSubject<Resource<CatalogInfo>> servicesStream = catalogRepository.getCatalogInfo(service);

        profileDisposables.add(
            Observable.combineLatest(profileStream, purchaseStream, catalogStream, servicesStream, ArticleFunctions.PROFILE_STATE_COMBINER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translationLiveData::setValue));
    }

    /**
     * Sets each control's visibility from the preview and sign-in decisions and the access-state
     * phase. In preview mode: loading shows progress, an error shows try-again, success keeps the
     * paywall. Outside preview mode the progress view tracks a full reload. Read more appears only
     * for a continuation article when none of the other controls is showing.
     */
    public final void updateButtons() {
        boolean showSignIn = shouldShowSignIn();
        boolean textOnly = shouldShowTextOnly();
        // Progress for a full reload is shown only once the full text is allowed.
        boolean loading = !textOnly && !showSignIn && commentsPending;
        signInButton.setVisibility(showSignIn ? View.VISIBLE : View.GONE);

        boolean showPaywall = true;
        boolean showProgress = false;
        boolean showTryAgain = false;
        if (textOnly) {
            // Without an article the paywall flag stays true, so it is shown regardless of access
            // state.
            if (hasArticle()) {
                if (ResourceStates.isLoading(translationState)) {
                    showProgress = true;
                    showPaywall = false;
                } else if (!ResourceStates.isSuccess(translationState)) {
                    showPaywall = false;
                    showTryAgain = ResourceStates.isError(translationState);
                }
            }
        } else {
            showPaywall = false;
            showProgress = loading;
        }

        paywallButton.setVisibility(showPaywall ? View.VISIBLE : View.GONE);
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        tryAgainButton.setVisibility(showTryAgain ? View.VISIBLE : View.GONE);
        readMoreButton.setVisibility(!hasContinuation || showPaywall || showProgress || showTryAgain || showSignIn ? View.GONE : View.VISIBLE);
    }

    /**
     * The caption view is optional in the layout. It shows only for an image with a URL and a
     * non-empty caption and is hidden in every other case, including a null image.
     */
    public final void updateCaption(ArticleImage image) {
        TextView sub = findViewById(R.id.image_caption);
        if (sub != null) {
            if (image != null && image.getUrl() != null) {
                TextBlock caption = image.caption;
                if (caption != null && !caption.isEmpty()) {
                    sub.setText(image.caption.text);
                    sub.setVisibility(View.VISIBLE);
                    return;
                }
            }
            sub.setVisibility(View.GONE);
        }
    }

    /**
     * The button is hidden until follow state arrives, for the user's own profile, and while a
     * follow request is pending; otherwise it reads "Following" or "Follow" with a matching button
     * style.
     */
    public final void updateFollowButton() {
        if (followState == null || followState.isSelf || followState.isPending) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            if (followState.isFollowing) {
                followButton.setText(R.string.following);

                followButton.setTextAppearance(followButton.getContext(), R.style.TextAppearance_AppCompat_Widget_Button);
            } else {
                followButton.setText(R.string.follow);

                followButton.setTextAppearance(followButton.getContext(), R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored);
            }
        }
    }

    /**
     * Re-applies current text-size settings to header views and to body children already built:
     * TextViews get the body size and embed WebViews the base size plus the user's delta. Views
     * created later size themselves on creation.
     */
    public final void applyTextSizes() {
        TextSizes.INSTANCE.applyHeadlineSizes(titleView, subtitleView, null);
        TextSizes.INSTANCE.applyOverlayTitleSize(titleOnImage);
        TextSizes.INSTANCE.applyCaptionSize(copyrightView);
        TextSizes.INSTANCE.applyCaptionSize(authorTitle);
        TextSizes.INSTANCE.applyCaptionSize(authorDate);
        if (sourceByline != null)
            TextSizes.INSTANCE.applyCaptionSize(sourceByline);

        for (int i = 0; i < articleText.getChildCount(); i++) {
            View item = articleText.getChildAt(i);
            if (item instanceof TextView)
                TextSizes.INSTANCE.applyHeadlineSizes(null, null, (TextView) item);
            else if (item instanceof WebView) {
                WebSettings webSettings = ((WebView) item).getSettings();
                webSettings.setDefaultFontSize(TextSizes.BASE_FONT_SIZE + TextSizes.INSTANCE.getFontSizeDelta());
            }
        }

    }

    /**
     * Resets the header to the plain-title state (tint on, toolbar tint and over-image title
     * hidden) and picks a tag. The section name wins, then explicitHashtag, then the first hashtag
     * in the set's iteration order. Example: section "Sports" with useHashSymbol gives "#Sports".
     * Each tag view follows the visibility of its title view.
     */
    public final void updateHashtag() {
        setImageTint(scrimTint);
        toolbarTint.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleOnImage.setVisibility(GONE);

        String tag = null;
        if ((settings.content.showHashtagInNewspaper && newspaperMode)
            || settings.content.showHashtag) {
            if (article.section != null) {
                tag = article.section.name;
            } else {
                tag = explicitHashtag;
                if (tag == null && (article.hashtags != null && !article.hashtags.isEmpty())) {
                    tag = (String) article.hashtags.toArray()[0];
                }
            }
        }
        if (tag != null) {
            tag = String.format("%s%s", settings.content.useHashSymbol ? "#" : "", tag);
            hashtagView.setText(tag);
            hashtagOnImage.setText(tag);

            hashtagView.setVisibility(titleView.getVisibility());
            hashtagOnImage.setVisibility(titleOnImage.getVisibility());
        } else {
            hashtagView.setVisibility(GONE);
            hashtagOnImage.setVisibility(GONE);
        }

        // The parent is cast to FrameLayout, so this view must be hosted in one.
        ViewGroup.LayoutParams params = ((FrameLayout) getParent()).getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * With no image passed in, a header image is picked for the screen size minus the status bar
     * (1080x2400 with a 63 px bar gives 1080x2337) and stored on the article. Either way the
     * choice becomes both articleImage and initialImage.
     */
    public final void setupImage(Article article, ArticleImage image) {
        if (image == null) {
            Context context = getContext();
            Point screenSize = DisplayUtils.getScreenSize(context);
            int height = screenSize.y -= DisplayUtils.getStatusBarHeight(context);
            article.headerImage = new HeaderImagePicker(context, screenSize.x, height).pick(article);
        }
        if (image != null) {
            articleImage = image;
            initialImage = image;
        } else {
            initialImage = articleImage = article.headerImage;
        }
    }

    /**
     * The gesture listener sees every event before normal dispatch, including ones a child then
     * consumes, so double taps work over text and images.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        gestureListener.onTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Styled block for annotation text: base size plus the user's delta in sp, the body or
     * Merriweather font, 1.2 line spacing, 16 dp side and bottom margins, and 16 dp left padding
     * inside the annotation background.
     */
    public final TextView createAnnotationView(TextBlock block) {
        TextView tv = new TextView(articleText.getContext(), null, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizes.BASE_FONT_SIZE + TextSizes.INSTANCE.getFontSizeDelta());

        if (TextSizes.INSTANCE.usesBodyFont())
            tv.setTypeface(ResourcesCompat.getFont(tv.getContext(), R.font.body_font));
        else
            tv.setTypeface(ResourcesCompat.getFont(tv.getContext(), R.font.merriweather));
        tv.setLineSpacing(0, 1.2f);
        tv.setText(formatText(block.text));

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int sp = (int) (16 * DisplayUtils.density);
        p.setMargins(sp, 0, sp, sp);
        tv.setLayoutParams(p);

        tv.setBackgroundResource(R.drawable.annotation_background);
        sp = (int) (16 * DisplayUtils.density);
        tv.setPadding(sp, 0, 0, 0);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOnSecondary));

        return tv;
    }

    /**
     * Popups use the fixed popup width dimension, otherwise the full screen width.
     */
    public int getImageMaxWidth() {
        int maxWidth = 0;
        if (isPopup()) {
            maxWidth = (int) getContext().getResources().getDimension(R.dimen.article_popup_width);
        } else
            maxWidth = DisplayUtils.getScreenSize(getContext()).x;
        return maxWidth;
    }

    /**
     * Uses the scroll content's measured height once it is above zero, else readingMapHeight.
     */
    public int getReadingMapMaxScroll() {
        int totalHeight = readingMapHeight;

        View childView = null;

        ViewGroup viewGroup = (ViewGroup) scrollContainer;
        if (viewGroup.getChildCount() > 0) {
            childView = viewGroup.getChildAt(0);

        }

        if (childView != null && childView.getHeight() > 0) {
            totalHeight = childView.getHeight();
        }

        return totalHeight;
    }

    /**
     * Builds a WebView for the first HTML span of an embed block, or returns null when there is
     * none. Link taps are sent to the page controller and never load inside the WebView. Explicit
     * width and height attributes are rewritten so the embed fits the content width minus 20 dp on
     * each side.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final WebView createWebView(TextBlock block) throws IOException {
        WebView wv = new WebView(articleText.getContext());

        TextBlock.Span embed = null;
        for (TextBlock.Span st : block.spans) {
            if (st.type == TextBlock.SpanType.HTML) {
                embed = st;
                break;
            }
        }

        if (embed == null)
            return null;
        String html = embed.html;
        // Before layout the content width is 0, so the screen width stands in.
        int screenWidth = contentLayout.getWidth();

        if (screenWidth == 0)
            screenWidth = DisplayUtils.getScreenWidth(getContext());
        int maxImgWidth = screenWidth - 2 * (int) (20 * DisplayUtils.density);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                pageControllerOf(ArticleDetailsView.this)
                    .openUrl(PageController.getActivity(ArticleDetailsView.this.getContext()), request.getUrl().toString());
                // Returning true stops the WebView from navigating itself; the URL is opened by
                // the page controller instead.
                return true;
            }
        });
        wv.getSettings().setUseWideViewPort(EmbedSize.hasSize(html));
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.setWebChromeClient(new WebChromeClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setAllowContentAccess(false);
        wv.getSettings().setAllowFileAccessFromFileURLs(false);
        wv.getSettings().setAllowUniversalAccessFromFileURLs(false);

        wv.getSettings().setDefaultFontSize(TextSizes.INSTANCE.getFontSizeDelta() + TextSizes.BASE_FONT_SIZE);
        wv.setBackgroundColor(Color.TRANSPARENT);

        StringBuilder data = new StringBuilder();
        data.append("<html>");
        data.append("<body>");

        if (EmbedSize.hasSize(html)) {
            String height;
            String width;
            MatchResult match;

            match = EmbedSize.WIDTH_PATTERN.find(html, 0);

            width = "0";
            if (match != null) {
                width = match.getValue();
            }

            StringBuilder w = new StringBuilder();
            int length = width.length();
            for (int i = 0; i < length; i++) {
                char charAt = width.charAt(i);
                if (Character.isDigit(charAt)) {
                    w.append(charAt);
                }
            }
            String widthStr = w.toString();
            // Digits are pulled out of the matched attribute text, so width="560" becomes 560 and
            // width="100%" becomes 100.
            int width1 = Integer.parseInt(widthStr);

            match = EmbedSize.HEIGHT_PATTERN.find(html, 0);

            height = "0";
            if (match != null) {
                height = match.getValue();
            }

            StringBuilder h = new StringBuilder();
            int length1 = height.length();
            for (int i2 = 0; i2 < length1; i2++) {
                char charAt2 = height.charAt(i2);
                if (Character.isDigit(charAt2)) {
                    h.append(charAt2);
                }
            }
            String heightStr = h.toString();
            int height1 = Integer.parseInt(heightStr);

            boolean z = width.indexOf('%') >= 0;

            int finalHeight;
            finalHeight = height1;
            // For a pixel width the height keeps the aspect ratio at the new width: 560x315 fitted
            // to 1000 gives 562. For a percentage width the height is left as given.
            if (!z) {
                finalHeight = (int) (height1 / (float) width1 * maxImgWidth);
            }
            // The matched attribute text is swapped for a fresh attribute holding the fitted
            // value.
            html = html.replace(width, " width=\"" + maxImgWidth + "\"");
            html = html.replace(height, " height=\"" + finalHeight + "\"");
        }
        data.append(html);
        data.append("</body>");
        data.append("</html>");

        wv.loadDataWithBaseURL("file:///android_asset/", data.toString(), "text/html", "UTF-8", null);
        return wv;
    }

    /**
     * Quote block sized by the quote text style, with 16 dp side and bottom padding and a 20 px
     * top padding.
     */
    public final TextView createQuoteView(TextBlock block) {
        TextView cv = new TextView(articleText.getContext(), null, 0);
        TextSizes.INSTANCE.applyQuoteSize(cv);

        cv.setText(formatText(block.text));
        int padding = (int) (16 * DisplayUtils.density);
        cv.setPadding(padding, 20, padding, padding);
        cv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOnSecondary));

        return cv;
    }

    /**
     * Highlights matches of the article's search query and results; a null query is passed as an
     * empty string.
     */
    public final Spannable formatText(String text) {
        return TextHighlighter.INSTANCE
            .highlight(articleText.getContext(), text, article.searchQuery != null ? article.searchQuery : "",
                article.searchResults, 0);
    }

    /**
     * Body paragraph: highlighted text plus the block's BOLD, ITALIC and LINK spans over [start,
     * end), other span types are ignored. INCLUSIVE_EXCLUSIVE means text inserted at a span's
     * start is covered and text at its end is not. Links become tappable only when selectable text
     * is on, since only then is the movement method set.
     */
    public final TextView createParagraphView(TextBlock block) {
        TextView tv = new TextView(wrapWithTheme(articleText.getContext()), null, 0);
        if (Injector.getComponent().getSettings().reading.disableHyphenation)
            tv.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        TextSizes.INSTANCE.applyBodyTextSize(tv);

        Spannable spannable = formatText(block.text);

        for (TextBlock.Span st : block.spans) {
            switch (st.type) {
                case BOLD:
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), st.start, st.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case ITALIC:
                    spannable.setSpan(new StyleSpan(Typeface.ITALIC), st.start, st.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case LINK:
                    spannable.setSpan(new URLSpan(st.url), st.start, st.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
            }
        }

        tv.setText(spannable);

        if (isSelectableText()) {
            TextSelection.enable(tv);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        int sp = (int) (16 * DisplayUtils.density);
        tv.setPadding(sp, 0, sp, sp);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOnSecondary));

        return tv;
    }

    /**
     * The controller gets its own CompositeDisposable, which clearSubscriptions clears through
     * voteController.disposables.
     */
    public final void initVoting() {
        voteController = new VoteController(article, findViewById(R.id.vote_root_view), new CompositeDisposable());
    }

    /**
     * Releases everything this view started: all its disposable groups, voting, the comments
     * thread, screen tracking, gallery loads, attached-image loads and a pending payment flow.
     */
    public final void clearSubscriptions() {
        articleDisposables.clear();
        translationDisposables.clear();
        lifecycleDisposables.clear();
        profileDisposables.clear();
        busDisposables.clear();

        if (voteController != null)
            voteController.disposables.clear();

        if (commentsThread != null)
            commentsThread.release();

        analyticsTracker.stop();

        articleImages.disposables.clear();

        if (imageViews != null) {
            for (ImageView imageView : imageViews) {
                ImageLoader.clear(getContext(), imageView);
            }
        }

        if (translationTask != null)
            translationTask.dispose();
    }

    public final void closeArticle() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Reloads the complete article for the current id and rebuilds header, body and buttons. The
     * pending flag shows progress meanwhile; on error only the flag is reset. Earlier reloads are
     * cleared first so only the latest result applies.
     */
    public final void loadComments(boolean refresh) {
        commentsPending = true;
        updateButtons();
        articleDisposables.clear();
        articleDisposables.add(ArticleLoader.loadArticle(service, String.valueOf(article.getId()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(loaded -> {
                commentsPending = false;
                article = loaded;
                updateHeader();
                buildContent();
                updateButtons();
            }, error -> {
                commentsPending = false;
                updateButtons();
            }));
    }

    /**
     * Subscriptions are cleared before being re-added so repeated attach cycles do not duplicate
     * them; text-size change events are subscribed only while attached.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        busDisposables.clear();
        busDisposables.add(EventBus.INSTANCE.listen(FollowEvent.class)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(followLiveData::setValue));
        busDisposables.add(EventBus.INSTANCE.listen(NotificationEvent.class)
            .filter(NotificationFilter.INSTANCE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> updateButtons()));
        busDisposables.add(EventBus.INSTANCE.listen(TextSizes.ChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textSizeLiveData::setValue));
    }

    @Override
    public void onDetachedFromWindow() {
        // Bus subscriptions stop on detach and resume in onAttachedToWindow.
        busDisposables.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        event.getX();
        event.getY();
        // Any new touch clears the current text selection; the event still goes through normal
        // interception.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            articleText.clearSelection();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * False until access state has data, then the catalog info's paywall flag.
     */
    public final boolean isPaywallActive() {

        if (translationState.getData() == null) {
            return false;
        }

        return translationState.getData().fourth.isPaywallActive();
    }

    public final boolean hasSourceName() {
        return article.getByline() != null && !TextUtils.isEmpty(article.getByline().text);
    }

    /**
     * Access check over the profile's catalog ids against the purchases and bundles; false until
     * access state has data.
     */
    public final boolean hasMatchingLanguage() {
        if (translationState.getData() == null)
            return false;

        return DisplayUtils.hasAccess(translationState.getData().second,
            translationState.getData().first.catalogIds, false,
            translationState.getData().third);
    }

    /**
     * An article whose source language equals its language never shows a translation state on the
     * badge.
     */
    public void setTranslationBadge(Resource<Boolean> translationAva) {
        if (article.sourceLanguage.equals(article.language)) {
            translationBadge.setState(new Resource.Idle<>());
        } else {
            translationBadge.setState(translationAva);
        }
    }

    /**
     * Links the toolbar to scrolling. The coordinator is told whether a sized header image exists
     * and the current scroll offset. A ParallaxScrollView gets a handler that drives it, and an
     * over-scroll view gets an empty listener.
     */
    public void setupCoordinator(Toolbar toolbar) {
        final ScrollTracker newTracker = new ToolbarScrollCoordinator(
            toolbar,
            articleImage != null && articleImage.size != null,
            scrollContainer.getScrollY(),
            new ToolbarCallback()
        ) {};

        if (scrollContainer instanceof ParallaxOverScrollView) {
            ParallaxOverScrollView sc = (ParallaxOverScrollView) scrollContainer;
            sc.setListener(new ParallaxOverScrollView.Listener() {});
        } else if (scrollContainer instanceof ParallaxScrollView) {
            ParallaxScrollView sc = (ParallaxScrollView) scrollContainer;
            sc.setListener(new ParallaxScrollHandler(this, sc, newTracker));
        }
    }

    /**
     * True when any bundle matches one of the profile's catalog ids; false until access state has
     * data.
     */
    public final boolean hasMoreArticles() {
        if (translationState.getData() == null)
            return false;

        return Helpers.containsAny(translationState.getData().third, translationState.getData().first.catalogIds, false);
    }

    /**
     * Saved articles count as enabled only with the experiment on, both repositories injected and
     * the setting on.
     */
    public final boolean isSaved() {
        return isExperimentEnabled() && loader != null && userRepository != null && Injector.getComponent().getSettings().layout.savedArticlesEnabled;
    }

    public final boolean isSelectableText() {
        return settings.reading.selectableText;
    }

    /**
     * Popup layout is assumed when the container is a ParallaxScrollView and popups are enabled.
     */
    public boolean isPopup() {
        return scrollContainer instanceof ParallaxScrollView
            && Injector.getComponent().getSettings().layout.popupEnabled;
    }

    /**
     * Sign-in is required outside SmartFlow for a shown article when the service lacks full
     * access, and either login is required while the service is anonymous, or commenting needs
     * access and no paywall is active.
     */
    public final boolean shouldShowSignIn() {
        boolean needLoggedIn = settings.content.accessMode == AppConfiguration.AccessMode.RequiresLogin && service.isAnonymous();
        boolean needCommenting = settings.content.commentingRequiresAccess && !isPaywallActive();
        return mode != FeedSource.SmartFlow
            && hasArticle()
            && !service.hasFullAccess
            && (needLoggedIn || needCommenting);
    }

    /**
     * An article counts as present only with an author, which guards the many author dereferences
     * elsewhere.
     */
    public final boolean hasArticle() {
        Article article = this.article;
        return article != null && article.author != null;
    }

    public final boolean isExperimentEnabled() {
        return Injector.getComponent().getSettings().features.experimentEnabled;
    }

    /**
     * Static helpers that take the view as a parameter, used by click handlers and helper objects
     * to reach its private page controller, router and margin setter.
     */
    public static void openAccountScreen(ArticleDetailsView view) {
        view.getPageController().showAccountScreen(view.getContext());
    }

    public static void showAccount(ArticleDetailsView view) {
        view.getPageController().showAccountScreen(view.getContext());
    }

    public static PageController pageControllerOf(ArticleDetailsView view) {
        return view.getPageController();
    }

    public static void resetSourceTitleMargin(ArticleDetailsView view) {
        view.setSourceTitleMargin(0);
    }

    public static RouterFragment dialogRouterOf(ArticleDetailsView view) {
        return view.getDialogRouter();
    }

    private RouterFragment getDialogRouter() {
        return PageController.getDialogRouter(getContext());
    }

    private PageController getPageController() {
        return pageController;
    }

    /**
     * SRC_OVER draws the tint color on top of the image pixels.
     */
    private void setImageTint(ColorDrawable tint) {
        mainImage.setColorFilter(new PorterDuffColorFilter(tint.getColor(), PorterDuff.Mode.SRC_OVER));
    }

    public int getLayoutId() {
        return R.layout.article_flow_layout;
    }

    public FeedSource getMode() {
        return mode;
    }

    @Override
    public String getTranslatedLanguageIso() {
        return translationLanguage != null ? translationLanguage.iso : null;
    }

    public UserNotification getUserNotification() {
        return userNotification;
    }

    /**
     * A new wrapper is made per call; the day/night base theme applies to every view inflated or
     * created through it.
     */
    public final Context wrapWithTheme(Context context) {
        return new ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight);
    }

    public void setExplicitHashtag(String hashtag) {
        explicitHashtag = hashtag;
    }

    public void setListener(ArticleDetailsListener listener) {
        this.listener = listener;
    }

    public void setMode(FeedSource mode) {
        this.mode = mode;
    }

    public void setNewspaperMode(boolean newspaperMode) {
        this.newspaperMode = newspaperMode;
    }

    private static final class ToolbarCallback implements ToolbarScrollCoordinator.Callback {
    }

    /**
     * Popup variant with its own layout. It counts as a popup only when popups are enabled and the
     * screen is at least 900 dp wide. The base constructor calls isPopup and getLayoutId, and
     * these overrides already apply there.
     */
    public static class PopupArticleDetailsView extends ArticleDetailsView {
        @Override
        public final boolean isPopup() {
            return Injector.getComponent().getSettings().layout.popupEnabled && DisplayUtils.screenWidthDp >= 900;
        }

        public PopupArticleDetailsView(Context context, AttributeSet attrs, Toolbar toolbar, View toolbarView, LifecycleOwner lifecycleOwner) {
            super(context, attrs, toolbar, toolbarView, lifecycleOwner);
        }

        @Override
        public int getLayoutId() {
            return R.layout.popup_article_flow_layout;
        }

    }

    /**
     * Callbacks to the host screen. The view calls it for closing, related-story taps and opens
     * (with 0,0 coordinates), translation availability, more-articles and comment-count taps.
     */
    public interface ArticleDetailsListener {
        void onClose();

        void onRelatedArticleClick(Article article);

        void onRelatedArticleOpen(Article article, int x, int y, View view);

        /**
         * Receives Idle, Loading or a cached availability from loadTranslation, along with the
         * article it refers to.
         */
        void onTranslationAvailability(Resource<Boolean> available, Article article);

        void onSectionClick(HomeFeedSection section);

        void onShare(Article article);

        void onScrollToTop();

        void onCommentsClick(Article article);

        void onPaywall();

        void onSubscribe();

        void onMoreArticlesClick();

        void onBookmark(Article article);
    }
}
