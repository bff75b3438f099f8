/*
 * Shows the order screen for one title and issue date. It first waits for every enabled catalog
 * that is still loading. It then resolves the title by cid on an IO thread and picks a service
 * through OrderService.loadServices. Back on the main thread it binds the views, fetches
 * supplements and, through loadIssueSubscriptions, the remaining issues, the auto-delivery and
 * supplement subscription states and the torteNex issue dates. orderState is the shared selection:
 * the calendar, swipes, grid taps and the service spinner all change it and then rebuild the
 * thumbnail, issue grids and action button from it. bindViews must run again after every
 * setContentView, because each view field and listener comes from the current layout.
 */
package com.evsanor.pressreader.android;

import static com.evsanor.pressreader.android.ActivityProvider.app;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.AlertDialogBuilder;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.OrderService;
import com.evsanor.pressreader.android.core.RemainingIssues;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.SubscriptionService;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.IssueDate;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.core.hotzone.HotZoneController;
import com.evsanor.pressreader.android.core.hotzone.HotZoneInfo;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.supplement.SupplementItem;
import com.evsanor.pressreader.android.core.utils.TipUtils;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.localstore.DownloadHelper;
import com.evsanor.pressreader.android.localstore.DownloadListener;
import com.evsanor.pressreader.android.localstore.GridMetrics;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspapersListAdapter;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import app.reader.shared.lib.mylibrary.MyLibraryGroupItem;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowDialog;
import com.evsanor.pressreader.android.tooltips.ToolTipHelper;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.view.ActivityMarker;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.pressreader.android.view.FormFieldHelper;
import com.evsanor.pressreader.android.view.HeaderTextView;
import com.evsanor.pressreader.android.view.HeightEvaluator;
import com.evsanor.pressreader.android.view.IssuesRemaining;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import com.evsanor.pressreader.android.view.OrderHotZoneLogo;
import com.evsanor.pressreader.android.view.OrderImageTitleLayout;
import com.evsanor.pressreader.android.view.OrderImageView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;
import com.evsanor.pressreader.android.view.TouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@ActivityMarker
public class NewOrder extends ActivityBase implements Catalog.CatalogListener {
	/**
	 * Favourite state from the "favorites" extra; updateMenu uses it only while newspaper is still
	 * null, and it is cleared once a title has loaded.
	 */
	Boolean favoriteFromIntent;

	/**
	 * Set from the "forceDownload" extra and consumed once, after the first issue load, which then
	 * starts an order-2 download if the issue is not yet in the library.
	 */
	boolean forceDownload;

	/**
	 * Shared selection of cid, issue date, service, remaining issues, auto-delivery and
	 * include-supplements; written both from IO-thread loaders and from UI callbacks.
	 */
	final OrderService.OrderState orderState = new OrderService.OrderState();
	private final ImageLoader imageLoader = new ImageLoader("NewOrder");
	/**
	 * The title on screen. It may be a supplement, another service's edition or a clone carrying a
	 * different issue date, and grid taps replace it.
	 */
	protected Publication2 newspaper;
	/**
	 * Parent of newspaper when newspaper is a supplement, otherwise the same title; it is the
	 * parent used to query supplements and may be null if the parent cid is not found.
	 */
	protected Publication2 baseNewspaper;
	/**
	 * Children of baseNewspaper sorted by descending rate; loadSupplementNewspapers replaces the
	 * whole list and may set it to null.
	 */
	protected List<Publication2> supplementNewspapers = new ArrayList<Publication2>();
	protected List<Publication2> otherNewspapers = new ArrayList<Publication2>();
	protected List<SupplementItem> supplements;
	protected MenuItem radioItem;
	protected Service intentService;
	/**
	 * Filled by OrderService.loadServices; the service spinner appears only when it holds more
	 * than one service and no service came from the intent.
	 */
	List<Service> spinnerServices;
	/**
	 * Issue dates from ProfileApi.getTorteNex for the current cid and service; null until loaded
	 * and reset to null whenever the title changes.
	 */
	List<IssueDate> torteNex;
	/**
	 * Kept in the same order as the grid views inside order_supplement_container, so
	 * updateGridSizes can size each one.
	 */
	protected List<RecyclerView> recyclerViews = new ArrayList<RecyclerView>();
	protected List<IssueGroup> issueGroups = new ArrayList<IssueGroup>();
	private CalendarView calendarView;
	/**
	 * Calendar state saved across a configuration change; updateIssueViews passes it to the
	 * calendar once and then clears it.
	 */
	private CalendarView.CalendarState calendarState;
	private Button okButton;
	private Button signInButton;
	private OrderHotZoneLogo hotZoneLogo;
	private HotZoneInfo hotZoneInfo;
	private boolean calendarEnabled = true;
	/**
	 * Shared by loadServices, the checkbox handlers and dismissProgress; it is nulled on dismissal
	 * so a later loadServices can show a fresh dialog.
	 */
	volatile Dialog progressDialog;
	ToolTipHelper toolTipHelper;
	private OrderImageView thumbnail;
	private LogoLoaderLayout thumbnailProgress;

	private GridMetrics gridMetrics = new GridMetrics();

	/**
	 * Remaining-issue counts keyed by service id, filled by OrderService.loadServices;
	 * loadIssueSubscriptions looks here before asking ProfileApi.
	 */
	SparseArray<RemainingIssues> remainingIssuesById = new SparseArray<RemainingIssues>(0);

	/**
	 * Recreated in onStop, because in RxJava 1 an unsubscribed CompositeSubscription unsubscribes
	 * anything added to it afterwards.
	 */
	CompositeSubscription subscriptions = new CompositeSubscription();
	private Subscription loadSubscription;
	private Subscription issuesSubscription;
	private SmartFlowDialog smartFlowDialog;
	/**
	 * True until the hot zone logo is first shown; while it is true, tablet landscape centres the
	 * thumbnail vertically, and afterwards its top margin stays zero.
	 */
	private boolean firstThumbnailLayout = true;
	/**
	 * Posted 500 ms after the hot zone page finishes loading; it sizes the web view to its content
	 * within screen-based caps and then reveals the logo.
	 */
	private Runnable layoutWebViewRunnable = new Runnable() {
		@Override
		public void run() {
			if (isFinishing())
				return;

			WebView webView = hotZoneLogo.getWebView();
			// With no content height yet the logo stays INVISIBLE, as updateHotZoneWebView left
			// it.
			if (webView.getContentHeight() > 0) {
				hotZoneLogo.setVisibility(View.VISIBLE);
				int maxHeight;
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);

				// Tablets cap the height at a quarter of the screen, for example 400 px on a 1600
				// px screen. Phones take the smaller of 400 dp and a fifth of the screen: at
				// density 3 and 2000 px that is min(1200, 400) = 400.
				if (DeviceUtils.isTablet()) {
					maxHeight = (int) (metrics.heightPixels * 0.25f);
				} else {
					maxHeight = (int) Math.min(400 * DeviceUtils.density,
							(int) (metrics.heightPixels * 0.2f));
				}

				// Further capped by the larger of measured and content height, then by the grid
				// item height. A cap of 400 with content 250, measured 300 and item height 280
				// gives 280.
				maxHeight = Math.min(maxHeight, Math.max(webView.getMeasuredHeight(), webView.getContentHeight()));
				maxHeight = Math.min(maxHeight, gridMetrics.getItemHeight());

				webView.getLayoutParams().height = maxHeight;
				ViewGroup.LayoutParams layoutParams = hotZoneLogo.getLayoutParams();
				// The logo container also includes the web view's top margin so the margin does
				// not clip the content.
				layoutParams.height = webView.getLayoutParams().height +
						((RelativeLayout.LayoutParams)webView.getLayoutParams()).topMargin;
				// Dropping the client stops a later onPageFinished from posting this runnable
				// again.
				webView.setWebViewClient(null);
				webView.requestLayout();
				hotZoneLogo.requestLayout();
			}
		}
	};
	// Number of catalogs that are still loading; the order data is loaded once it reaches zero.
	private AtomicInteger pendingLoads = new AtomicInteger();
	private HotZoneController.HotZoneListener hotZoneListener;
	DownloadHelper downloadHelper = new DownloadHelper();
	/**
	 * Bound to the download controller in updateThumbnail; each state change refreshes the action
	 * button and the title layout.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public final com.evsanor.pressreader.android.mylibrary.LibraryGroupItem getMyLibraryGroupItem() {
			MyLibraryGroupItem group = thumbnail.getOrderImageTitleLayout().getMyLibraryGroupItem();
			// Rewraps the title layout's group item into the mylibrary LibraryGroupItem type, or
			// returns null when the layout has no group.
			return group == null ? null : new com.evsanor.pressreader.android.mylibrary.LibraryGroupItem(group.item);
		}

		@Override
		public final void onStateChanged() {
			downloadPending = false;
			updateActionButton();
			thumbnail.getOrderImageTitleLayout().update();
		}
	};
	/**
	 * While true, updateActionButton forces DOWNLOAD mode; the download listener clears it.
	 */
	private boolean downloadPending;
	/**
	 * Services whose catalogs loadServices waits for; onResume replaces the list when the registry
	 * no longer considers it valid.
	 */
	private List<Service> services;

	@Override
	protected final boolean hasNavigationDrawer() {
		return false;
	}

	/**
	 * Sets up the tooltip helper, layout and grid sizes, then reads intent extras, or else a
	 * deep-link URI, into orderState. It binds the views once with no newspaper, registers the hot
	 * zone listener and preloads recent newspapers for downloadHelper. loadServices then starts
	 * the wait for catalogs.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		toolTipHelper = new ToolTipHelper(this, LayoutInflater.from(this).inflate(R.layout.tooltip_order, null)) {
			@Override
			protected final void bindTips(View view, List<String> hiddenKeys) {
				// Offset is the action bar height minus 5 dp; a 56 dp bar at density 2 gives 112 -
				// 10 = 102 px.
				int yOffset = (int) (NewOrder.this.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) -
						5 * DeviceUtils.density);

				ToolTipView favoritesTip = (ToolTipView) view.findViewById(R.id.tipsFavorites);
				favoritesTip.getTextView().setText(R.string.tips_order_favorites_appear_first);
				// Each tip is visible only when its key is in hiddenKeys; the favourites tip also
				// needs the favourite menu item to be shown.
				favoritesTip.setVisibility(hiddenKeys.contains("order_favorites_invisibility") && showFavoriteItem() ? View.VISIBLE : View.GONE);
				favoritesTip.setArrowVisibility(false, true, false, false);
				((LinearLayout.LayoutParams)favoritesTip.bubble.getLayoutParams()).gravity = Gravity.RIGHT;
				((RelativeLayout.LayoutParams)favoritesTip.getLayoutParams()).topMargin = yOffset;

				ToolTipView autodeliveryTip = (ToolTipView) view.findViewById(R.id.tipsAutodelivery);
				autodeliveryTip.getTextView().setText(R.string.tips_order_autodelivery_download_when_available);
				autodeliveryTip.setVisibility(hiddenKeys.contains("order_autodelivery_invisibility") ? View.VISIBLE : View.GONE);

				View subscribeView = NewOrder.this.findViewById(R.id.order_cb_subscribe);
				Rect rect = new Rect(), rcClip = new Rect();
				FormFieldHelper.getViewBounds(subscribeView, rect, rcClip);
				if (!DeviceUtils.isTablet()) {
					// On phones the autodelivery tip is 90% of the subscribe checkbox width, for
					// example 540 px for a 600 px box, and at most three lines.
					autodeliveryTip.getTextView().setWidth((int) (rect.width() * 0.9f));
					autodeliveryTip.getTextView().setMaxLines(3);
				}
				// Anchored to the subscribe checkbox's bounds, with Right and BottomEnd as the
				// allowed positions.
				autodeliveryTip.showNear(new ArrayList<String>(), rect, rcClip,
						new ToolTipView.Position[] { ToolTipView.Position.Right, ToolTipView.Position.BottomEnd });
			}

			@Override
			protected final void loadHiddenKeys(List<String> hiddenKeys) {
				app.getSettings();
				TipUtils.addTips(hiddenKeys, new String[] {
					"order_autodelivery_invisibility"
                });
			}
		};

		services = ServiceRegistry.getServices();

		// Phones are locked to portrait; tablets may rotate and go through onConfigurationChanged.
		if (!DeviceUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.order);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		updateGridSizes();

		forceDownload = getIntent().getBooleanExtra("forceDownload", false);

		if (getIntent().getExtras() != null) {
			// Resets the catalog of every service from the service manager before loadServices
			// counts which catalogs are still loading.
			if (getIntent().getBooleanExtra("reloadCatalog", false)) {
				for (Service service : app.getServiceManager().getServices(false)) {
					Catalog.reset(service);
				}
			}

			// A null intentService means no fixed service, which lets the spinner offer a choice
			// later.
			this.intentService = ServiceRegistry.getService(getIntent().getExtras().getString("service_name"));
			orderState.cid = getIntent().getExtras().getString("new_order_cid");
			setTitle(getIntent().getExtras().getString("title"));

			if (getIntent().getExtras().containsKey("favorites"))
				favoriteFromIntent = getIntent().getExtras().getBoolean("favorites");

			if (getIntent().getExtras().containsKey("new_order_date")) {
				try {
					String s = getIntent().getExtras().getString("new_order_date");
					if (!TextUtils.isEmpty(s)) {
						// Strips "/" and "-" so both separated and compact forms parse as
						// yyyyMMdd. On a parse failure the error is printed and issueDate stays
						// unset, and loadCatalog then takes it from the title.
						s = s.replace("/", "").replace("-", "");
						orderState.issueDate = new IssueDate(new SimpleDateFormat("yyyyMMdd").parse(s));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// When false the calendar does not allow picking dates.
			this.calendarEnabled = getIntent().getExtras().getBoolean("calendar_enabled", true);

		} else if (getIntent().getData() != null) {
			Uri data = getIntent().getData();
			// Deep links carry only the cid, in the spcontentid query parameter; no date or
			// service is set.
			String cid = data.getQueryParameter("spcontentid");
			orderState.cid = cid;
		}

		bindViews();

		// Reacts only when the current service is public or anonymous and the hot zone turns
		// Active. It fetches the hot zone info on the task queue and applies it on the UI thread.
		hotZoneListener = new HotZoneController.HotZoneListener() {
			@Override
			public final void onStateChanged(HotZoneController.HotZoneState newState, boolean fromLastState) {
				final Service service = app.getServiceManager().getCurrentService();

				if (!isFinishing() &&
						service != null &&
						(service.isPublic() || service.isAnonymous()) &&
						newState == HotZoneController.HotZoneState.Active) {
					app.getTaskQueue().post(new TaskQueue.NamedTask("getHotZoneInfo") {
						@Override
						public void run() {
							// Written on the task-queue thread and read on the UI thread by
							// updateHotZoneWebView.
							hotZoneInfo = app.getHotZoneController().getHotZoneInfo(service);

							if (isFinishing())
								return;

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateHotZoneWebView();
								}
							});
						}
					});
				}
			}
		};
		app.getHotZoneController().addListener(hotZoneListener);

		// Loads the recently used newspapers on an IO thread and hands them to downloadHelper on
		// the main thread.
		subscriptions.add(Observable.create(new Observable.OnSubscribe(){
			@Override
			public void call(Object o) {
				Subscriber subscriber = (Subscriber) o;
				NewspaperFilter filter = new NewspaperFilter();
				filter.mode = NewspaperFilter.FilterMode.Recently;
				filter.librarySort = NewspaperFilter.LibrarySort.Recently;

				subscriber.onNext(app.getCatalogRepository().getNewspapers(filter));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Publication2>>() {
			@Override
			public void onNext(List<Publication2> e) {
				downloadHelper.setNewspapers(e);
			}

			@Override
			public void onCompleted() {
				unsubscribe();
			}

			@Override
			public void onError(Throwable e) {
				unsubscribe();
			}
		}));

		loadServices();
	}

    /**
     * Screen size is the visible frame minus the action bar. Each grid is columns × (item width +
     * left and right shadow) wide, and rows × (item height + top and bottom shadow) tall. With 5
     * items in 2 columns that is ceil(2.5) = 3 rows; at item height 300 and shadow 10 + 10 it is
     * 960 px.
     */
    @SuppressWarnings("deprecation")
    private void updateGridSizes() {
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int actionBarHeight = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
		gridMetrics.setScreenSize(outRect.width(), outRect.height() - actionBarHeight);

		Rect padding = LocalStoreNewspaperView.getShadowRect(app.getResources().getDrawable(R.drawable.issue_shadow));

		for (RecyclerView recyclerView : recyclerViews) {
			recyclerView.getLayoutParams().width = gridColumnCount() * (gridMetrics.getItemWidth() + padding.left + padding.right);
			if (recyclerView.getAdapter() != null) {
				int height = (int) Math.ceil(recyclerView.getAdapter().getItemCount() * 1.0f / gridColumnCount()) *
					(gridMetrics.getItemHeight() + padding.bottom + padding.top);
				recyclerView.getLayoutParams().height = height;
			} else {
				// Grids without an adapter yet wrap their content.
				recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			View scrollViewLarge = findViewById(R.id.scrollViewLargeLand);
			if (scrollViewLarge != null) {
				// The landscape right pane only grows, to fit the widest grid plus its own
				// padding.
				scrollViewLarge.getLayoutParams().width = Math.max(scrollViewLarge.getLayoutParams().width,
						recyclerView.getLayoutParams().width + scrollViewLarge.getPaddingLeft() + scrollViewLarge.getPaddingRight());
			}
		}
	}

	/**
	 * Shows a progress dialog whose cancel finishes with RESULT_CANCELED, then counts the catalogs
	 * still loading. If none are loading it calls loadCatalog at once; otherwise onCatalogLoaded
	 * calls it when the count reaches zero.
	 */
	private void loadServices() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skipped while a dialog is already showing, so repeated calls from onResume do
				// not stack dialogs.
				if (isFinishing() || (progressDialog != null && progressDialog.isShowing()))
					return;

				app.getDialogs();
				progressDialog = AlertDialogBuilder.showProgress(NewOrder.this, "",
						getString(R.string.dlg_processing), true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						progressDialog = null;
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				});
			}
		});

		// Starts at the number of services and drops once for each catalog that is absent,
		// disabled or not loading. For example, with 3 services and one still loading, the count
		// ends at 1 and only that catalog gets a listener.
		pendingLoads.set(services.size());
		for (Service service : services) {
			Catalog catalog = Catalog.get(service);
			if (catalog == null || !catalog.isEnabled() || !catalog.loading)
                pendingLoads.decrementAndGet();
			else
				catalog.addListener(this);
		}

		if (!hasPendingLoads())
			loadCatalog();
	}

	private boolean hasPendingLoads() {
		return pendingLoads.get() > 0;
	}

	/**
	 * Any earlier catalog load is cancelled. torteNex and newspaper are cleared, so nothing from
	 * the previous title leaks into the new one.
	 */
	private void loadCatalog() {
		if (loadSubscription != null)
			loadSubscription.unsubscribe();

		torteNex = null;
		newspaper = null;

		// A fresh list that OrderService.loadServices fills on the IO thread.
		spinnerServices = new LinkedList<>();

		Observable source = Observable.create(new Observable.OnSubscribe(){
			@Override
			public void call(Object o) {
				Subscriber subscriber = (Subscriber) o;
				// Without a cid this emits false, and onNext then finishes the activity because
				// newspaper is null.
				if (!TextUtils.isEmpty(orderState.cid)) {
					NewspaperFilter filter = new NewspaperFilter();
					if (intentService != null)
						filter.setService(intentService);

					// Hidden titles are included so that a cid reached by link still resolves; the
					// first match is used.
					filter.includeHidden = true;
					filter.cid = orderState.cid;
					List<Publication2> list = app.getCatalogRepository().getNewspapers(filter);
					newspaper = list.isEmpty() ? null : list.get(0);
					if (newspaper != null) {
						baseNewspaper = newspaper;
						// The title's own issue date is used only when the intent gave none.
						if (orderState.issueDate == null && baseNewspaper.issueDate != null) {
							orderState.issueDate = new IssueDate(baseNewspaper);
						}
						// For a supplement, the parent is looked up by parentCid with the same
						// filter and becomes baseNewspaper.
						if (newspaper.isSupplement()) {
							filter.cid = newspaper.parentCid;
							list = app.getCatalogRepository().getNewspapers(filter);
							baseNewspaper = list.isEmpty() ? null : list.get(0);
						}
						// Fills spinnerServices, remainingIssuesById and orderState; onNext
						// finishes the activity if orderState.service is still null afterwards.
						OrderService.loadServices(newspaper, intentService, spinnerServices, remainingIssuesById, orderState);
					}
					subscriber.onNext(true);
				} else {
					subscriber.onNext(false);
				}

				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		loadSubscription = source.subscribe(new Subscriber<Object>() {
			@Override
			public void onNext(Object loaded) {
				// The activity is finished when the title was not found or no service was chosen.
				if (!isUnsubscribed() && !isFinishing() && newspaper != null && orderState.service != null) {
					favoriteFromIntent = null;
					// If the title came from another service, it is swapped for the edition whose
					// service id matches the selected service; it stays unchanged when no edition
					// matches.
					if (newspaper.getServiceId() != orderState.service.serviceId && newspaper.getServiceEditions() != null) {
						for (Publication2 edition : newspaper.getServiceEditions()) {
							if (edition.getServiceId() == orderState.service.serviceId) {
								newspaper = edition;
								break;
							}
						}
					}

					((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(new DisplayMetrics());
					bindViews();
					// Without an issue date the progress stays up until loadIssueSubscriptions
					// picks the first torteNex date.
					if (orderState.issueDate != null) {
						dismissProgress();
					}
					subscriptions.add(loadSupplementNewspapers());
					loadIssueSubscriptions();
				} else {
					finish();
				}
			}

			@Override
			public void onCompleted() {
				unsubscribe();
			}

			@Override
			public void onError(Throwable e) {
				unsubscribe();
			}
		});
	}

	/**
	 * Runs on every path that calls finish, including dialog cancel, home, load failures and
	 * onResume with no services. It removes the pending web view layout, the download callback,
	 * the tooltips, the catalog load, the image loader, the catalog listeners and the hot zone
	 * listener before super.finish.
	 */
	@Override
	public void finish() {
		MainHandler.init();
		MainHandler.mainHandler.removeCallbacks(layoutWebViewRunnable);
		downloadHelper.setCallback((LibraryCallback)null);
		thumbnail.getOrderImageTitleLayout().setMyLibraryGroupItem(null);
		toolTipHelper.release();
		if (loadSubscription != null) {
			loadSubscription.unsubscribe();
			loadSubscription = null;
		}

		imageLoader.release();

		for (Service service : ServiceRegistry.getServices()) {
			Catalog.unregister(service, this);
		}
		app.getHotZoneController().removeListener(hotZoneListener);
		super.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.order, menu);
		updateMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The favourite icon and title follow newspaper once it is loaded (item enabled), otherwise
	 * the intent value (item disabled). The title is padded with six non-breaking spaces through
	 * Html. Radio shows only for a loaded title that supports radio and whose layoutType is not 1.
	 */
	private void updateMenu(Menu menu) {
		MenuItem favItem;
		favItem = menu.findItem(R.id.menu_favorite);
		if (favItem != null) {
			boolean isFavorite = false;
			if (newspaper != null) {
				isFavorite = newspaper.isFavorite();
				favItem.setEnabled(true);
			}  else {
				favItem.setEnabled(false);
				if (favoriteFromIntent != null)
					isFavorite = favoriteFromIntent;
			}

			favItem.setIcon(isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white );
			favItem.setTitle(Html.fromHtml(app.getString(isFavorite ? R.string.my_publication : R.string.add_my_publications) + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
			favItem.setVisible(showFavoriteItem());
		}

		radioItem = menu.findItem(R.id.menu_radio);
		if (radioItem != null) {
			radioItem.setVisible(
					newspaper != null &&
					newspaper.isRadioSupported() &&
					newspaper.layoutType != 1);
		}
	}

	/**
	 * orderState.service overrides intentService when both are set; a non-anonymous intent service
	 * with an anonymous selected service gives false.
	 */
	protected final boolean showFavoriteItem() {
		boolean show = true;
		if (intentService != null)
			show = !intentService.isAnonymous();

		if (orderState != null && orderState.service != null)
			show = !orderState.service.isAnonymous();

		return show;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		updateMenu(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;

		if (item.getItemId() == R.id.menu_favorite) {
			// Toggled locally first so the menu redraws at once; the value returned by
			// OrderService.setFavorite is then applied on the main thread.
			newspaper.setFavorite(!newspaper.isFavorite());
			supportInvalidateOptionsMenu();
			OrderService.setFavorite(newspaper.cid, orderState.service, newspaper.isFavorite())
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Boolean>() {
						@Override
						public final void call(Boolean favorite) {
							newspaper.setFavorite(favorite);
							supportInvalidateOptionsMenu();
						}
					});

		} else {
			if (item.getItemId() == R.id.menu_radio) {
				// Radio opens only for a concrete issue date, formatted as yyyyMMdd.
				if (orderState.issueDate != null && orderState.issueDate.date != null) {
					app.getIntentFactory();
					startActivity(IntentFactory.createRadioIntent(newspaper.title,
							orderState.cid,
							new SimpleDateFormat("yyyyMMdd")
							.format(orderState.issueDate.date),
							orderState.service.name, false));
				}

			} else if (item.getItemId() == android.R.id.home) {
				// Home finishes directly without passing the item to the superclass.
				finish();
				return handled;
			}

			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Drops all pending loads and dialogs; the new CompositeSubscription lets later loads be added
	 * again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		subscriptions.unsubscribe();
		subscriptions = new CompositeSubscription();

		if (issuesSubscription != null) {
			issuesSubscription.unsubscribe();
			issuesSubscription = null;
		}

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}

		if (smartFlowDialog != null) {
			if (smartFlowDialog.isShowing())
				smartFlowDialog.dismiss();
			smartFlowDialog.release();
			smartFlowDialog = null;
		}
	}

	/**
	 * The layout is re-inflated, so the calendar state is saved first and recyclerViews is cleared
	 * because the old grids are gone. Grid metrics are recomputed for the new size before
	 * bindViews rebuilds the grids and listeners.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		calendarState = calendarView == null ? null : calendarView.getState();

		setContentView(R.layout.order);
		recyclerViews.clear();

		updateGridSizes();

		toolTipHelper.hide();
		toolTipHelper.show(1000);

		bindViews();
	}

	/**
	 * Looks up every view from the current layout and reattaches listeners. It is called in
	 * onCreate (newspaper still null), after the catalog load, on configuration change and on grid
	 * selection; single-listener setters replace earlier listeners rather than adding more.
	 */
	@SuppressLint("NewApi")
	void bindViews() {
		hotZoneLogo = (OrderHotZoneLogo) findViewById(R.id.orderHotZoneLogo);
		okButton = (Button) findViewById(R.id.order_btn_ok);
		signInButton = (Button) findViewById(R.id.order_btn_signin);

		calendarView = (CalendarView) findViewById(R.id.calendarView);

		// Title and calendar schedule are applied only once a newspaper is known.
		if (newspaper != null) {
			setTitle(newspaper.title);
			calendarView.setFullDate(Publication2.toFullDate(newspaper.schedule));
		}

		thumbnail = (OrderImageView) findViewById(R.id.order_thumbnail);
		thumbnail.setHotZoneLogo(hotZoneLogo);
		// The title layout is found through the activity that owns the thumbnail's context.
		thumbnail.titleLayout = (OrderImageTitleLayout) ActivityProvider.getActivity(thumbnail.getContext())
				.findViewById(R.id.thumbnailTitleLayout);
		thumbnail.titleLayout.setVisibility(View.INVISIBLE);
		thumbnail.setListener(new OrderImageView.LayoutListener () {
			@Override
			public void onLayoutChanged(OrderImageView imageView) {
				View rootView = findViewById(R.id.orderThumbnailRoot);
				// On the first tablet landscape layout the thumbnail is centred in the root minus
				// 40 dp. With root 1000 px, 40 dp = 80 px and image 700 px, the margin is (920 -
				// 700) / 2 = 110.
				if (DeviceUtils.isTablet() && gridMetrics.landscape && rootView != null) {
					int height = imageView.getMeasuredHeight();

					int rootHeight = rootView.getMeasuredHeight() - DeviceUtils.dpToPx(40);
					int targetTopMargin = firstThumbnailLayout ? (int) Math.max(0, (rootHeight - height) / 2.0f) : 0;
					((FrameLayout.LayoutParams) imageView.getLayoutParams()).topMargin = targetTopMargin;
					imageView.requestLayout();
				}

				Drawable image = thumbnail.getDrawable();
				// With no bitmap yet, the logo placeholder is shown and the service manager is
				// asked to refresh.
				if (image == null ||
					(image instanceof BitmapDrawable &&
					 ((BitmapDrawable)image).getBitmap() == null)) {
					thumbnailProgress.setVisibility(View.VISIBLE);
					thumbnailProgress.setLogoVisibility(View.VISIBLE);
					thumbnailProgress.setLogoProgressVisibility(View.INVISIBLE);
					app.getServiceManager().refresh();
				}
			}
		});
		thumbnailProgress = (LogoLoaderLayout) findViewById(R.id.order_thumbnail_progress);
		View gestureOverlay = findViewById(R.id.orderGestureOverlayView);
		if (gestureOverlay == null) {
			// Layouts without a gesture overlay take touches on the scroll view instead.
			gestureOverlay = findViewById(R.id.orderScrollView);
		}
		gestureOverlay.setOnTouchListener(new TouchListener() {
			@Override
			public void onTap() {
				// Both tap and double tap start an order-0 download without forcing a
				// subscription.
				startDownload(0, false);
			}

			@Override
			public void onDoubleTap() {
				startDownload(0, false);
			}

			// A swipe moves to the neighbouring entry in torteNex. It does nothing at either end
			// or when the current date is not in the list.
			@Override
			public void onNext() {
				if (torteNex == null || torteNex.isEmpty())
					return;

				for (int i = 0; i < torteNex.size(); i++) {
					if (torteNex.get(i).equals(orderState.issueDate) && i + 1 < torteNex.size()) {
						IssueDate date = torteNex.get(i + 1);
						// The neighbour is a clone of the current newspaper carrying the new
						// date's issue fields, so the cid stays the same. With dates [A, B, C] and
						// B current, onNext picks C and onPrevious picks A.
						newspaper = newspaperForDate(date);
						selectIssueDate(date);
						return;
					}
				}
			}

			@Override
			public void onPrevious() {
				if (torteNex == null || torteNex.isEmpty())
					return;

				for (int i = 0; i < torteNex.size(); i++) {
					if (torteNex.get(i).equals(orderState.issueDate) && i - 1 >= 0) {
						IssueDate date = torteNex.get(i - 1);
						newspaper = newspaperForDate(date);
						selectIssueDate(date);
						return;
					}
				}
			}
		});

		// adjustLayout rebuilds all grids and animates the thumbnail height.
		updateIssueGroups(true, false);
		adjustThumbnailWidth();

		calendarView.setSelectDateEnabled(calendarEnabled);
		calendarView.setListener(new CalendarView.DateSelectionListener() {
			@Override
			public void onDateSelected(Date date) {
				selectDate(date);
			}

			// The calendar waits while the catalogs the order data comes from are still loading.
			@Override
			public boolean isLoading() {
				return pendingLoads.get() > 0;
			}
		});

		updateHotZoneWebView();

		final CompoundButton autoButton = (CompoundButton) findViewById(R.id.order_cb_subscribe);
		// Set silently so that restoring the stored state does not call the subscription service.
		setCheckedSilently(autoButton, orderState.autoDelivery);

		final CompoundButton supplementButton = setupSupplementCheckbox();

		updateIssueViews();

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The include-supplements choice is passed as the forceSubscription flag.
				startDownload(0, orderState.includeSupplements);
			}
		});

		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.getIntentFactory();
				startActivityForResult(IntentFactory.createSignInIntent(false, null), 1);
			}
		});

		autoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// Ignores changes made by setCheckedSilently.
				if (ignoreCheckChanges)
					return;

				// Applied optimistically; on error both orderState and the checkbox are reverted
				// silently and the server's message is shown.
				orderState.autoDelivery = isChecked;
				app.getDialogs();
				progressDialog = AlertDialogBuilder.showProgress(NewOrder.this, "",
						getString(R.string.dlg_processing), true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				SubscriptionService.updateSubscription(orderState.cid, orderState.includeSupplements, false, orderState.autoDelivery, orderState.includeSupplements, orderState.service, new SubscriptionService.Callback() {
					@Override
					public void onSuccess() {
						dismissProgress();
					}

					@Override
					public void onError(String error) {
						dismissProgress();
						orderState.autoDelivery = !isChecked;
						setCheckedSilently(buttonView, !isChecked);

						app.getDialogs()
						.createMessageDialog(NewOrder.this, getString(R.string.error_dialog_title), error).show();
					}
				});
			}
		});

		supplementButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (ignoreCheckChanges)
					return;

				orderState.includeSupplements = isChecked;
				updateActionButton();

				// The supplements choice goes to the server only while auto-delivery is on;
				// otherwise it affects only the next OK download and the button mode.
				if (orderState.autoDelivery) {
					app.getDialogs();
					progressDialog = AlertDialogBuilder.showProgress(NewOrder.this, "",
						getString(R.string.dlg_processing), true, true);
					progressDialog.setCanceledOnTouchOutside(false);
					SubscriptionService.updateSubscription(orderState.cid, !orderState.includeSupplements, true, true, orderState.includeSupplements, orderState.service, new SubscriptionService.Callback() {
						@Override
						public void onSuccess() {
							dismissProgress();
						}

						@Override
						public void onError(String error) {
							dismissProgress();
							setCheckedSilently(buttonView, !isChecked);
							orderState.includeSupplements = !isChecked;
							app.getDialogs()
							.createMessageDialog(NewOrder.this, getString(R.string.error_dialog_title), error).show();
							updateActionButton();
						}
					});
				}
			}
		});

		updateActionButton();
		supportInvalidateOptionsMenu();

		View scrollView = findViewById(R.id.scrollView);
		if (scrollView != null && scrollView instanceof ParallaxScrollView) {
			((ParallaxScrollView)scrollView).setListener(new ParallaxScrollView.ScrollListener() {
				@Override
				public void onScrollChanged(int scrollY) {
					// Parallax: the thumbnail moves half the scroll distance, so a 200 px scroll
					// shifts it 100 px.
					thumbnail.setTranslationY(scrollY / 2);
				}
			});
		}
	}

	/**
	 * Dismisses only a showing dialog while not finishing, but always clears the field.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing() && !isFinishing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The checkbox appears only when supplements exist and the current title is not itself a
	 * supplement; newspaper must then be non-null. The splitter shows only when both checkboxes
	 * are visible.
	 */
	protected final CompoundButton setupSupplementCheckbox() {
		final CompoundButton supplementButton = (CompoundButton) findViewById(R.id.order_cb_include_supplements);
		supplementButton.setVisibility(View.GONE);
		if (supplementNewspapers != null && !supplementNewspapers.isEmpty() && !newspaper.isSupplement()) {
			supplementButton.setVisibility(View.VISIBLE);
			setCheckedSilently(supplementButton, orderState.includeSupplements);
		}

		final CompoundButton autoButton = (CompoundButton) findViewById(R.id.order_cb_subscribe);
		findViewById(R.id.order_cb_subscribe_splitter).setVisibility(
				autoButton.getVisibility() == View.VISIBLE &&
				supplementButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

		return supplementButton;
	}

	/**
	 * Only the two-pane landscape layout has the right pane. Width is min(470 dp, screen - pane -
	 * 80 dp); at density 2 with a 2560 px screen and a 1200 px pane that is min(940, 1200) = 940.
	 */
	final void adjustThumbnailWidth() {
		final View rightPane = findViewById(R.id.scrollViewLargeLand);
		if (rightPane != null) {
			thumbnail.getLayoutParams().width = (int) Math.min(470 * DeviceUtils.density,
					gridMetrics.screenWidth - rightPane.getLayoutParams().width - 80 * DeviceUtils.density);
			thumbnail.requestLayout();
		}
	}

	/**
	 * Reuses the matching torteNex entry so its issue key and version are kept; a date outside the
	 * list gets a bare IssueDate.
	 */
	private void selectDate(Date date) {
		if (torteNex != null) {
			for (IssueDate issueDate : torteNex) {
				if (issueDate.date.equals(date)) {
					selectIssueDate(issueDate);
					return;
				}
			}
		}

		IssueDate issueDate = new IssueDate(date);
		selectIssueDate(issueDate);
	}

	/**
	 * resetPosition rebuilds only the other-issues grid and keeps the supplements grid.
	 */
	protected final void selectIssueDate(IssueDate issueDate) {
		orderState.issueDate = issueDate;
		updateIssueViews();
		updateIssueGroups(false, true);
	}

	protected final void refreshIssues() {
		updateIssueGroups(true, false);
	}

	/**
	 * Builds up to two groups. The supplements group is titled "supplements" when the base title
	 * is shown; otherwise it is headed by the parent title with the parent listed first. The
	 * other-issues group holds up to 12 torteNex dates other than the current one. The grid views
	 * are then rebuilt from these groups.
	 */
	private void updateIssueGroups(boolean adjustLayout, boolean resetPosition) {
		issueGroups = new ArrayList<IssueGroup>();

		if (supplementNewspapers != null && !supplementNewspapers.isEmpty()) {
			IssueGroup supplementGroup = newIssueGroup();

			Set<String> ids = new HashSet<String>();
			// Needs both baseNewspaper and newspaper when supplements exist.
			if (baseNewspaper.cid.equals(newspaper.cid)) {
				supplementGroup.title = getString(R.string.supplements);
			} else {
				supplementGroup.issues.add(baseNewspaper);
				supplementGroup.title = baseNewspaper.title;
				ids.add(baseNewspaper.cid);
			}

			for (Publication2 item : supplementNewspapers) {
				// Skips the title on screen and duplicate cids.
				if (!item.cid.equals(newspaper.cid) && !ids.contains(item.cid)) {
					supplementGroup.issues.add(item);
					ids.add(item.cid);
				}
			}

			if (!supplementGroup.issues.isEmpty())
				issueGroups.add(supplementGroup);
		}

		if (torteNex != null && !torteNex.isEmpty() && orderState.issueDate != null) {
			IssueGroup otherGroup = newIssueGroup();
			otherGroup.title = getString(R.string.other_issues);
			// Stops once 12 issues are collected; with 15 dates including the current one, the
			// first 12 others are kept.
			for (int i = 0; i < torteNex.size() && otherGroup.issues.size() < 12; i++) {
				IssueDate item = torteNex.get(i);
				if (!item.date.equals(orderState.issueDate.date)) {
					Publication2 clone = newspaperForDate(item);
					otherGroup.issues.add(clone);
				}
			}
			if (!otherGroup.issues.isEmpty())
				issueGroups.add(otherGroup);
		}

		List<View> titleViews = new ArrayList<View>();

		View controlWrapper;
		View grid = findViewById(R.id.order_issue_grids_holder);
		if (grid != null)
			grid.setVisibility(issueGroups.isEmpty() ? View.GONE : View.VISIBLE);
		grid = findViewById(R.id.order_supplement_container);
		if (grid != null) {
			grid.setVisibility(issueGroups.isEmpty() ? View.GONE : View.VISIBLE);

			if (grid instanceof ViewGroup) {
				ViewGroup ll = (ViewGroup) grid;
				// Removes only the child tagged with the other-issues title, together with the
				// RecyclerView at the same index.
				if (resetPosition) {
					int count = ll.getChildCount();
					for (int i = 0; i < count; i++) {
						String tag = (String) ll.getChildAt(i).getTag();
						if (tag != null && tag.equals(getString(R.string.other_issues))) {
							ll.removeViewAt(i);
							recyclerViews.remove(i);
						}
					}
				} else {
					ll.removeAllViews();
					recyclerViews.clear();
				}

				for (int i = 0; i < issueGroups.size(); i++) {
					IssueGroup group = issueGroups.get(i);
					// In reset mode only the other-issues group is inflated, inserted at its group
					// index.
					if (resetPosition && !group.title.equals(getString(R.string.other_issues))) {
						continue;
					}

					View v = LayoutInflater.from(this).inflate(R.layout.order_additional_issues, null);
					v.setTag(group.title);
					TextView label = (HeaderTextView) v.findViewById(R.id.items_label);
					label.setText(group.title);
					titleViews.add(label);

					RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.items_gridlayout);
					recyclerView.setNestedScrollingEnabled(false);

					final List<Publication2> issues = group.issues;
					recyclerView.setVisibility(View.VISIBLE);

					LocalStoreNewspapersListAdapter.LocalStoreGridLayoutManager gridLayoutManager =
						new LocalStoreNewspapersListAdapter.LocalStoreGridLayoutManager(this, gridColumnCount());
					gridLayoutManager.setOrientation(1);
					recyclerView.setLayoutManager(gridLayoutManager);

					LocalStoreNewspapersListAdapter.DisplayOptions displayOptions = new LocalStoreNewspapersListAdapter.DisplayOptions();
					displayOptions.showSupplements = false;
					recyclerView.setAdapter(new LocalStoreNewspapersListAdapter(this, recyclerView,
							gridMetrics, imageLoader, new NewspaperFilter(), issues, displayOptions,
							LocalStoreAdapterItems.ViewModeType.Grid, downloadHelper) {
						@Override
						public boolean shouldShowFreeIcon() {
							final RemainingIssues remainingIssues = orderState.remainingIssues;
							return !HotZoneController.HotZoneState.Active.equals(app.getHotZoneController().state) &&
									(remainingIssues == null || !remainingIssues.subscribed) &&
									super.shouldShowFreeIcon();
						}

						@Override
						public LocalStoreAdapterItems.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
							final LocalStoreAdapterItems.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
							FormFieldHelper.setupView(holder.contentView);
							return holder;
						}

						@Override
						public void onBindViewHolder(final LocalStoreAdapterItems.ViewHolder holder, int position) {
							super.onBindViewHolder(holder, position);

							final Publication2 item = items.get(position);
							final LocalStoreNewspaperView newspaperView = ((LocalStoreNewspaperView)holder.contentView);
							newspaperView.getDownloadProgress().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tapping the progress indicator passes action code 2 to the
									// download controller for this item.
									if (NewOrder.this.downloadHelper == null || NewOrder.this.downloadHelper.controller == null)
										return;

									NewOrder.this.downloadHelper.controller.onItemAction(newspaperView,
											item, item.issueDate,
											orderState.service, 2);
								}
							});

							newspaperView.getItemInfo().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									selectNewspaperFromGrid(item);
								}
							});

							newspaperView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (NewOrder.this.downloadHelper == null ||
											NewOrder.this.downloadHelper.controller == null) {
										return;
									}

									// A tile with the current cid goes to the controller with
									// action code 0; any other tile switches the screen to that
									// title.
									if (orderState.cid.equals(item.cid)) {
										NewOrder.this.downloadHelper.controller.onItemAction(newspaperView,
												item, item.issueDate,
												orderState.service, 0);
									} else {
										selectNewspaperFromGrid(item);
									}
								}
							});
						}
					});

					// Inserted at index i so recyclerViews and the container's children stay in
					// the same order.
					recyclerViews.add(i, recyclerView);
					ll.addView(v, i);
				}
			}
		}
		// The grids were replaced, so their sizes are computed again.
		updateGridSizes();

		controlWrapper = findViewById(R.id.order_control_wrapper);

		if (adjustLayout && controlWrapper != null) {
			controlWrapper.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			for (View view : titleViews)
				view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			View thumbnailWrapper = findViewById(R.id.order_thumbnail_wrapper);
			if (thumbnailWrapper != null) {
				// Height is max(240 dp, screen - controls - 28 dp - 2 × first title height). At
				// density 2 with screen 1800, controls 600 and title 40, that is 1800 - 600 - 56 -
				// 80 = 1064.
				int targetHeight = Math.max(
						DeviceUtils.dpToPx(240),
						gridMetrics.screenHeight - controlWrapper.getMeasuredHeight() -
						DeviceUtils.dpToPx(28) -
						(issueGroups.size() > 0 ? titleViews.get(0).getMeasuredHeight() * 2 : 0));

				// Before API 14 the height is set directly; later it is animated over 300 ms from
				// the current height.
				if (Build.VERSION.SDK_INT < 14) {
					thumbnailWrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight));
				} else {
					ValueAnimator animator = ValueAnimator.ofObject(
							new HeightEvaluator(thumbnailWrapper), thumbnailWrapper.getHeight(), targetHeight);
					AnimatorSet animatorSet = new AnimatorSet();
					animator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
					animatorSet.play(animator);
					animatorSet.start();
				}
			}
		}
	}

	private void selectNewspaperFromGrid(final Publication2 item) {
		newspaper = item;
		// The same title only changes date. Another title sets a new cid and date, clears
		// torteNex, rebinds and reloads subscriptions; either way the pane scrolls to the top.
		if (newspaper.cid.equals(orderState.cid)) {
			selectDate(newspaper.issueDate);
		} else {
			orderState.cid = newspaper.cid;
			orderState.issueDate = new IssueDate(newspaper);
			torteNex = null;
			bindViews();

			loadIssueSubscriptions();
		}
		View scrollView = findViewById(R.id.scrollViewLargeLand);
		if (scrollView == null)
			scrollView = findViewById(R.id.scrollView);
		if (scrollView != null)
			scrollView.scrollTo(0, 0);
	}

	/**
	 * Grid entries share every field of the current newspaper except issue date, version and key;
	 * newspaper must be non-null.
	 */
	private Publication2 newspaperForDate(IssueDate issueDate) {
		Publication2 clone = (Publication2) newspaper.clone();
		clone.issueDate = issueDate.date;
		clone.issueVersion = issueDate.issueVersion;
		clone.issueKey = issueDate.issueKey;
		return clone;
	}

	/**
	 * The title doubles as the view tag used to find the other-issues grid in reset mode.
	 */
	protected final class IssueGroup {
		public String title;
		public List<Publication2> issues = new ArrayList<Publication2>();
	}

	private IssueGroup newIssueGroup() {
		return new IssueGroup();
	}

	/**
	 * Needs a cid, a concrete date and a download controller; otherwise the call does nothing. The
	 * order code and forceSubscription go to the controller together with the thumbnail view.
	 */
	private void startDownload(int order, boolean forceSubscription) {
        if (!TextUtils.isEmpty(orderState.cid) &&
                orderState.issueDate != null && orderState.issueDate.date != null &&
                downloadHelper != null && downloadHelper.controller != null) {
            downloadHelper.controller.download(thumbnail, newspaper,
                    orderState.issueDate.date, orderState.service, order, true, forceSubscription);
            thumbnail.getOrderImageTitleLayout().update();
            updateActionButton();
        }
	}

	/**
	 * The subtitle is the service name when the title has exactly one service, then the country,
	 * joined by " / ". The library item for this cid and date is bound to the controller with
	 * downloadListener.
	 */
	private void updateThumbnail() {
		if (thumbnail == null || newspaper == null || orderState.issueDate == null) {
			thumbnail.getOrderImageTitleLayout().setData(null, "", false);
			return;
		}

		StringBuffer sb = new StringBuffer();
		if (newspaper.getServices().size() == 1) {
			sb.append(((Service) newspaper.getServices().get(0)).getName());
		}
		if (newspaper.getCountry() != null) {
			if (sb.length() > 0)
				sb.append(" / ");
			sb.append(newspaper.getCountry().name);
		}
		MyLibraryGroupItem item = new MyLibraryGroupItem(app.getMyLibrary().getItem(newspaper.cid, orderState.issueDate.date));

		thumbnail.getOrderImageTitleLayout().setData(item, sb.toString(),
				downloadHelper.isQueued(newspaper.cid, orderState.issueDate.date));

		if (downloadHelper != null && downloadHelper.controller != null) {
			downloadHelper.controller.bind(item, downloadListener);
		}
	}

	/**
	 * Removes any pending layout pass and resets the height to WRAP_CONTENT before deciding. The
	 * logo is hidden unless the service is public or anonymous, the html is non-empty and the hot
	 * zone is Active. Otherwise the html loads with the logo INVISIBLE until layoutWebViewRunnable
	 * sizes it.
	 */
	final void updateHotZoneWebView() {
		final WebView webView = hotZoneLogo.getWebView();

		MainHandler.init();
		MainHandler.mainHandler.removeCallbacks(layoutWebViewRunnable);
		webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (orderState.service == null ||
				hotZoneInfo == null ||
				!(orderState.service.isPublic() ||
				  orderState.service.isAnonymous()) ||
				TextUtils.isEmpty(hotZoneInfo.html) ||
				!isHotZoneActive()) {

			hotZoneLogo.setVisibility(View.GONE);
			return;
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MainHandler.init();
				MainHandler.mainHandler.postDelayed(layoutWebViewRunnable, 500);
			}
		});

		// The first time the logo is used, the thumbnail's top margin is zeroed and tablet
		// centring stops.
		if (firstThumbnailLayout) {
			firstThumbnailLayout = false;
			int thumbnailTopMargin = ((FrameLayout.LayoutParams)thumbnail.getLayoutParams()).topMargin;
			((FrameLayout.LayoutParams)thumbnail.getLayoutParams()).topMargin = 0;
			if (thumbnailTopMargin != 0) {
				thumbnail.requestLayout();
			}
		}
		hotZoneLogo.setVisibility(View.INVISIBLE);
		webView.loadDataWithBaseURL(null, hotZoneInfo.html,  "text/html", "UTF-8", null);
	}

	/**
	 * One column on non-xlarge tablets in landscape, two everywhere else.
	 */
	private int gridColumnCount() {
		return DeviceUtils.isTablet() &&
				DeviceUtils.isLandscape(this) &&
				!DeviceUtils.isXLarge() ? 1 : 2;
	}

	/**
	 * Loads the children of baseNewspaper, hidden ones included, sorted by descending rate (rates
	 * 3, 7, 5 become 7, 5, 3). On the main thread it stores them, updates the checkbox and
	 * rebuilds the grids; a null baseNewspaper yields null.
	 */
	private Subscription loadSupplementNewspapers() {
		Observable source = Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				Subscriber subscriber = (Subscriber) o;
				if (baseNewspaper != null) {
					NewspaperFilter filter = new NewspaperFilter();
					filter.setParentItem(baseNewspaper);
					if (intentService != null)
						filter.setService(intentService);
					filter.includeHidden = true;
					filter.setSort(NewspaperFilter.SortOrder.Rate);
					final List<Publication2> result = app.getCatalogRepository().getNewspapers(filter);
					Collections.sort(result, new Comparator<Publication2>() {
						@Override
						public int compare(Publication2 lhs, Publication2 rhs) {
							return Integer.valueOf(rhs.getRate()).compareTo(Integer.valueOf(lhs.getRate()));
						}
					});

					subscriber.onNext(result);
				} else {
					subscriber.onNext(null);
				}

				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		return source.subscribe(new Subscriber<List<Publication2>>() {
			@Override
			public void onNext(List<Publication2> newspapers) {
				supplementNewspapers = newspapers;
				setupSupplementCheckbox();
				refreshIssues();
			}

			@Override
			public void onCompleted() {
				unsubscribe();
			}

			@Override
			public void onError(Throwable e) {
				unsubscribe();
			}
		});
	}

	/**
	 * Cancels any earlier run, then loads on an IO thread: remaining issues from the cache or
	 * ProfileApi, auto-delivery, the supplement subscription state, torteNex and, when enabled,
	 * supplements. Any exception emits false, which shows a retry/cancel dialog.
	 */
	final void loadIssueSubscriptions() {
		if (issuesSubscription != null)
			issuesSubscription.unsubscribe();

		Observable source = Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				Subscriber subscriber = (Subscriber) o;
				try {
					orderState.remainingIssues = remainingIssuesById.get((int) orderState.service.serviceId);
					if (orderState.remainingIssues == null) {
						orderState.remainingIssues = ProfileApi.getRemainingIssues(orderState.service);
					}
					orderState.autoDelivery = SubscriptionService.getSubscription(orderState.cid, orderState.service) != null;
					// true only if every supplement has a subscription; with three supplements and
					// the second lacking one, it turns false and the loop stops.
					if (!newspaper.isSupplement() && supplementNewspapers.size() > 0) {
						orderState.includeSupplements = true;
						for (Publication2 item : supplementNewspapers) {
							orderState.includeSupplements = orderState.includeSupplements
									&& SubscriptionService.getSubscription(item.cid, orderState.service) != null;
							if (!orderState.includeSupplements)
								break;
						}
					}
					torteNex = ProfileApi.getTorteNex(orderState.cid, orderState.service);
					if (app.getConfig().supplementsEnabled) {
						supplements = ProfileApi.getSupplements(orderState.service != null ? orderState.service
								: ServiceRegistry.getDefaultService(), orderState.cid);
					}
					subscriber.onNext(true);
				} catch (Exception e) {
					e.printStackTrace();
					subscriber.onNext(false);
				}

				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		issuesSubscription = source.subscribe(new Subscriber<Boolean>() {
			@Override
			public void onNext(Boolean loaded) {
				dismissProgress();

				if (loaded) {
					// With no date chosen, the first torteNex entry becomes the current issue.
					if (orderState.issueDate == null && !torteNex.isEmpty())
						orderState.issueDate = torteNex.get(0);

					setCheckedSilently((CompoundButton) findViewById(R.id.order_cb_subscribe), orderState.autoDelivery);

					setCheckedSilently((CompoundButton) findViewById(R.id.order_cb_include_supplements), orderState.includeSupplements);

					updateIssueViews();
					toolTipHelper.show(1000);
				} else {
					// Only the first button press acts, even if the dialog receives more clicks
					// before it closes.
					final Holder<Boolean> handled = new Holder<Boolean>(false);

					new AlertDialog.Builder(NewOrder.this)
							.setTitle(R.string.error_dialog_title)
							.setMessage(R.string.error_contacting_server)
							.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (!handled.value) {
										handled.value = true;
										if (!isFinishing()) {
											dialog.dismiss();
											loadIssueSubscriptions();
										}
									}
								}
							})
							.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (!handled.value) {
										handled.value = true;
										if (!isFinishing()) {
											dialog.dismiss();
											setResult(Activity.RESULT_CANCELED);
											finish();
										}
									}
								}
							})
							.show();
				}

				// Runs after both success and failure.
				refreshIssues();

				adjustThumbnailWidth();
				// Consumed once, so later reloads do not start another download.
				if (forceDownload) {
					forceDownload = false;
					if (orderState.issueDate != null &&
							orderState.issueDate.date != null &&
							app.getMyLibrary().getItem(orderState.cid, orderState.issueDate.date) == null) {
						startDownload(2, false);
					}
				}
			}

			@Override
			public void onCompleted() {
				unsubscribe();
			}

			@Override
			public void onError(Throwable e) {

			}
		});
	}

	private static boolean isHotZoneActive() {
		return app.getHotZoneController().state == HotZoneController.HotZoneState.Active;
	}

	/** The calendar's entries for the title's issue dates (null for none). */
	private static List<com.evsanor.pressreader.android.core.catalog.IssueDateInfo> toDateInfos(List<IssueDate> dates) {
		if (dates == null) {
			return null;
		}
		List<com.evsanor.pressreader.android.core.catalog.IssueDateInfo> infos = new ArrayList<>();
		for (IssueDate date : dates) {
			infos.add(new com.evsanor.pressreader.android.core.catalog.IssueDateInfo(date.date));
		}
		return infos;
	}

	/**
	 * Feeds the calendar the current date and the torteNex dates, then loads the thumbnail at the
	 * thumbnail width, or the screen width before layout. It also sets up the remaining-issues
	 * text, the sign-in button and the service spinner.
	 */
	final void updateIssueViews() {
		IssueDate issueDate;
		if (orderState.issueDate != null) {
			calendarView.setData(orderState.issueDate.date, toDateInfos(torteNex), calendarState);
			calendarState = null;
		}

		if (thumbnail != null &&
				orderState.issueDate != null &&
				thumbnail != null && newspaper != null && orderState.issueDate != null) {
			updateThumbnail();

			thumbnail.getOrderImageTitleLayout().getDownloadProgress().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDownload(2, false);
				}
			});
			issueDate = orderState.issueDate;

			Publication2 np = (Publication2) NewOrder.this.newspaper.clone();
			np.issueKey = issueDate.issueKey;
			np.issueVersion = issueDate.issueVersion;
			ImageLoader.ImageRequest req = new ImageLoader.ImageRequest(np, issueDate.date);
			if (thumbnail.getWidth() > 0) {
				req.width = ImageLoader.ImageSize.fromWidth(thumbnail.getWidth());
			} else {
				req.width = ImageLoader.ImageSize.fromWidth(gridMetrics.screenWidth);
			}
			req.scale = ImageLoader.ImageScale.None;
			req.animate = false;

			if (thumbnail.isImageEmpty()) {
				// The placeholder keeps the preview's aspect ratio; a 1000×1500 preview gives a
				// height of 1.5 × the width, and without preview sizes it is 200×200.
				if (newspaper.getPreviewHeight() > 0 && newspaper.getPreviewWidth() > 0)
					thumbnail.setEmptyImage(req.width, (int) (newspaper.getPreviewHeight() * req.width * 1.0f / newspaper.getPreviewWidth()));
				else
					thumbnail.setEmptyImage(200, 200);
			}

			thumbnailProgress.setLogoProgressVisibility(View.VISIBLE);
			thumbnailProgress.setLogoVisibility(
					thumbnail.isImageEmpty() ?
							View.VISIBLE : View.INVISIBLE);
			imageLoader.load(thumbnail, req, thumbnailProgress);
		}

		calendarView.refresh();

		updateActionButton();

		boolean showRemainingIssuesText = false;
		boolean showSignInButton = false;

		IssuesRemaining issuesRemaining = (IssuesRemaining) findViewById(R.id.issuesRemaining);
		if (issuesRemaining != null) {
			// Counts show only with the hot zone inactive, a paid title, a limited count and 0 <
			// count < trialIssueLimit. A configuration that is not full-featured always hides the
			// text and either turns sign-in into the install-full-version link or hides it.
			if (!isHotZoneActive() &&
				newspaper != null &&
				!newspaper.isFree()) {
				showSignInButton = orderState.service != null && !orderState.service.isAnonymous() && orderState.service.isSignInAllowed();

				showRemainingIssuesText = orderState.remainingIssues != null && !orderState.remainingIssues.isUnlimited() &&
						orderState.remainingIssues.count > 0 &&
						orderState.remainingIssues.count < app.getConfig().trialIssueLimit;

				if (!app.getConfig().isFullFeatured()) {
					if (showSignInButton) {
						if (!app.getConfig().fullVersion && showRemainingIssuesText) {
							signInButton.setText(getString(R.string.install_fullversion));
							signInButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Intent.ACTION_VIEW)
											.setData(Uri.parse(getString(R.string.install_fullversion_link)));
									startActivity(intent);
								}
							});
						} else {
							showSignInButton = false;
						}
					}
					showRemainingIssuesText = false;
				}
			}
			if (showRemainingIssuesText) {
				final RemainingIssues remainingIssues = orderState.remainingIssues;
				issuesRemaining.prefixText.setText("");
				issuesRemaining.countText.setText("");
				issuesRemaining.suffixText.setText("");

				if (remainingIssues != null) {
					String text = issuesRemaining.getContext().getString(R.string.remaining_issues);
					// Splits remaining_issues around its placeholder. For "You have %d issues
					// left", valIndex is 9 and the length 23, so the prefix is "You have" and the
					// suffix "issues left". A placeholder at the start or within the last three
					// characters formats the whole string into the prefix.
					int valIndex = text.indexOf("%d");
					if (valIndex == -1)
						valIndex = text.indexOf("%s");

					if (valIndex != -1) {
						if (valIndex == 0 || valIndex >= text.length() - 1 - 2) {
							issuesRemaining.prefixText.setText(String.format(text, remainingIssues.count));
						} else {
							issuesRemaining.prefixText.setText(text.substring(0, valIndex - 1).trim());
							issuesRemaining.countText.setText(String.valueOf(remainingIssues.count));
							issuesRemaining.suffixText.setText(text.substring(valIndex + 2 + 1).trim());
						}
					} else {
						issuesRemaining.prefixText.setText(text);
					}
				}
			}

			issuesRemaining.setVisibility(showRemainingIssuesText ? View.VISIBLE : View.GONE);
			signInButton.setVisibility(showSignInButton ? View.VISIBLE : View.GONE);
		}

		Spinner spinner = (Spinner) findViewById(R.id.service_spinner);
		View spinnerSplitter = findViewById(R.id.service_spinner_splitter);
		// A spinner appears only when there is more than one service and none is fixed by the
		// intent.
		if (spinnerServices != null && spinnerServices.size() > 1 && intentService == null) {
			spinnerSplitter.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
			// The listener is removed while the adapter and selection are set, and the service-id
			// check ignores reselection of the current service.
			spinner.setOnItemSelectedListener(null);
			final ArrayAdapter<Service> adapter = new ArrayAdapter<Service>(
					this, android.R.layout.simple_spinner_item, spinnerServices);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(adapter.getPosition(orderState.service), false);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					final Service service = adapter.getItem(position);
					if (orderState.service.serviceId != service.serviceId) {
						orderState.service = service;
						// The chosen service is stored per cid under "Order-PreferService-" + cid.
						app
								.getSettings().getPreferences()
								.edit()
								.putLong("Order-PreferService-" + orderState.cid, service.serviceId)
								.apply();
						updateHotZoneWebView();
						loadIssueSubscriptions();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

		} else {
			spinnerSplitter.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Decides the label and enabled state. Without supplements the library state of the current
	 * issue decides. With supplements, any item in any issue group lacking a date or library entry
	 * gives BUY, and otherwise the current issue decides. A paused or missing item ends as BUY;
	 * downloadPending forces DOWNLOAD.
	 */
	private void updateActionButton() {
		boolean enabled = true;
		int mode;
LB: {
		LibraryItem item = null;
		if (orderState.issueDate != null && !orderState.includeSupplements) {
			item = app.getMyLibrary().getItem(orderState.cid, orderState.issueDate.date);
			if (item == null || item.isDeleted()) {
				mode = OrderButtonState.BUY;
				break LB;
			}
			if (item.isDownloaded()) {
				mode = OrderButtonState.READ;
				break LB;
			}
			if (!item.isPaused()) {
				mode = OrderButtonState.DOWNLOAD;
				break LB;
			}
		}

		if (orderState.includeSupplements) {
			for (IssueGroup group : issueGroups) {
				for (Publication2 newspaper : group.issues) {
					final Date issueDate = newspaper.issueDate;

					if (newspaper.issueDate == null) {
						mode = OrderButtonState.BUY;
						break LB;
					}

					LibraryItem libraryItem = app.getMyLibrary().getItem(newspaper.cid, issueDate);
					if (libraryItem == null || libraryItem.isDeleted()) {
						mode = OrderButtonState.BUY;
						break LB;
					}
				}
			}
		}

		if (orderState.issueDate != null) {
			item = app.getMyLibrary().getItem(orderState.cid, orderState.issueDate.date);

			if (item != null && !item.isDeleted()) {
				if (item.isDownloaded()) {
					mode = OrderButtonState.READ;
					break LB;
				}
				if (!item.isPaused()) {
					mode = OrderButtonState.DOWNLOAD;
					break LB;
				}
			}
		}

		mode = OrderButtonState.BUY;
	}

		if (downloadPending)
			mode = OrderButtonState.DOWNLOAD;

		okButton.setText(R.string.menu_issue_open);
		switch (mode) {
		case OrderButtonState.READ:
			break;

		case OrderButtonState.DOWNLOAD:
			MyLibraryGroupItem item = thumbnail.getOrderImageTitleLayout().getMyLibraryGroupItem();
			// A DOWNLOAD item that is downloaded, paused or offline keeps the open label and stays
			// enabled.
			if (item != null && item.item != null &&
					(item.item.isDownloaded() ||
					 item.item.isPaused() ||
					 ConnectivityChecker.isOffline())) {
				break;
			}

			// An active download shows its percentage, for example "(42%)", after the downloading
			// label, and the button is disabled.
			if (item != null && item.item != null && item.item.isDownloading() && item.item.progress.get() > 0) {
				okButton.setText(getString(R.string.btn_downloading) +
						" (" + String.valueOf(item.item.progress.get() + "%") + ")");
			} else {
				okButton.setText(getString(R.string.btn_downloading));
			}
			enabled = false;
			break;

		case OrderButtonState.BUY:
			break;
		}

		okButton.setEnabled(enabled);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set on every resume because finish clears it; library updates refresh the thumbnail,
		// grids and button.
		downloadHelper.setCallback(new LibraryCallback(this) {
			@Override
			protected void onLibraryUpdated(boolean successful) {
				updateThumbnail();
				updateIssueGroups(true, false);
				updateActionButton();
			}

            @Override
            protected void onResult(Intent data) {
                super.onResult(data);
                setResult(Activity.RESULT_OK);
            }
        });

		// If the registry changed or the intent's service is gone, the service choice is reset and
		// catalogs reload; with no services left the activity finishes.
		if (!ServiceRegistry.isValid(services) ||
			(intentService != null && !ServiceRegistry.getServices().contains(intentService))) {
			services = ServiceRegistry.getServices();

			if (services.isEmpty()) {
				finish();
				return;
			}

			intentService = null;
			orderState.service = null;
			loadServices();
		}

		updateActionButton();
		thumbnail.getOrderImageTitleLayout().update();
	}

	@Override
	public final void onCatalogLoaded(Catalog catalog, boolean cached, List<Publication2> list) {
		// Each catalog is counted once; the last one to load triggers loadCatalog.
		catalog.removeListener(this);
		pendingLoads.decrementAndGet();
		if (!hasPendingLoads())
			loadCatalog();
	}

	@Override
	public final void onCatalogLoading(Catalog catalog) {

	}

	/**
	 * True only inside setCheckedSilently; setChecked calls the listener synchronously, so the
	 * listeners see the flag.
	 */
	private boolean ignoreCheckChanges;

	private void setCheckedSilently(CompoundButton autoButton, boolean val) {
		ignoreCheckChanges = true;
		autoButton.setChecked(val);
		ignoreCheckChanges = false;
	}

	/**
	 * Modes for the action button, computed in updateActionButton.
	 */
	protected static final class OrderButtonState {
		public static final int READ = 1;
		public static final int DOWNLOAD = 2;
		public static final int BUY = 3;
	}
}
