/*
 * Shows opinions on a map as circles, next to scrolling lists of opinions and leaders, with a
 * phone layout and a tablet layout. On phones a single list slides over the map and leaders open
 * in a popup; on tablets separate opinion and leader panels expand and collapse. Search
 * submissions, trend selections, suggestion clicks, intent extras and camera changes write into
 * the shared opinionContext.state and then call reloadOpinions. That method snapshots the state,
 * fetches circle data on a background task, redraws the map and restarts the list loads. The map
 * arrives asynchronously in onMapReady, so several methods check map for null, and intent extras
 * are applied one second after it. Timestamps act as debounce windows: 300 ms after a map toggle,
 * 2 s after a programmatic camera scroll, and 600 ms between panel animations.
 */
package com.evsanor.pressreader.android;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import app.client.shared.core.opinion.OpinionSubmitListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.net.OpinionsApi;
import com.evsanor.pressreader.android.core.net.ServiceRequest;
import com.evsanor.pressreader.android.localstore.GridMetrics;
import com.evsanor.pressreader.android.localstore.ToolbarScrollAnimator;
import com.evsanor.pressreader.android.mylibrary.MyLibraryController;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.opinion.LeaderListView;
import com.evsanor.pressreader.android.opinion.LeadersAdapter;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.opinion.OpinionAdapter;
import com.evsanor.pressreader.android.opinion.OpinionContext;
import com.evsanor.pressreader.android.opinion.OpinionEmptyDataView;
import com.evsanor.pressreader.android.opinion.OpinionLeadersPopupView;
import com.evsanor.pressreader.android.opinion.OpinionListHeaderView;
import com.evsanor.pressreader.android.opinion.OpinionListView;
import com.evsanor.pressreader.android.opinion.OpinionScrollCallback;
import com.evsanor.pressreader.android.reading.ArticleListener;
import com.evsanor.pressreader.android.reading.ReadingHelper;
import com.evsanor.pressreader.android.reading.ReadingHelperBuilder;
import com.evsanor.pressreader.android.reading.ArticleView;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.search.SuggestionAdapter;
import com.evsanor.pressreader.android.view.HeightEvaluator;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Registered with the map in onMapReady as its my-location listener, so device position updates
 * arrive in onMyLocationChange and are stored in the shared opinion state.
 */
public class OpinionTrendsActivity extends ActivityBase
		implements GoogleMap.OnMyLocationChangeListener
{
	private View mapTools;
	/**
	 * Set by showMap and onMapCloseClick; the phone list's scroll and touch handlers treat any
	 * event within 300 ms of this time as part of that toggle and skip their normal handling.
	 */
	long mapToggleTime;
	Toolbar toolbar;
	private ViewGroup rootView;
	private View mapTint;
	/**
	 * Article reader added to rootView while hidden; phones get a native implementation and
	 * tablets a web-view one, and its visibility drives the toolbar and navigation state.
	 */
	ArticleView smartFlow;
	private ReadingHelper readingHelper;
	GoogleMap map;
	/**
	 * Latest map-circle fetch; reloadOpinions cancels the previous one before starting a new one,
	 * and onDestroy cancels it.
	 */
	private AsyncTask<Void, Void, JsonElement> mapTask;
	SearchView searchView;
	private View trendOverlay;
	private TextView trendOverlayTitle;
	LeaderListView leaderList;
	private ViewGroup leaderParent;
	/**
	 * Circles currently drawn on the map, rebuilt on every fetch result and scanned in order by
	 * the map click handler to find the tapped circle.
	 */
	final List<Circle> circles = new LinkedList<Circle>();
	/**
	 * Tablet panel flags, flipped only by toggleLeaders and toggleOpinions after their animations
	 * start, and read by back handling, configuration changes and collapsePanels.
	 */
	boolean leadersExpanded;
	boolean opinionsExpanded;
	/**
	 * Stamped in toggleLeaders just before it scrolls the camera itself, so the camera-change
	 * listener skips the reload it would otherwise trigger within the next 2000 ms.
	 */
	long cameraMoveTime;
	/**
	 * Time the last panel animation started; canAnimate refuses new toggles until more than 600 ms
	 * have passed.
	 */
	private long lastAnimationTime;
	private ViewGroup opinionParent;
	SupportMapFragment mapFragment;
	View mapCloseButton;
	private MyLibraryController myLibraryController;
	/**
	 * Event-bus subscriptions created in onCreate; onDestroy unsubscribes them all at once.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	final ToolbarScrollAnimator toolbarAnimator = new ToolbarScrollAnimator();

	/**
	 * State holder shared with every opinion and leader adapter; the override lets them ask
	 * whether the stored device location lies inside the map's current visible region.
	 */
	final OpinionContext opinionContext = new OpinionContext()
	{
		@Override
		protected final boolean isMyLocationVisible()
		{
			// Returns false before the map is ready or while no location has been recorded yet.
			if (map != null)
			{
				final VisibleRegion region = map.getProjection().getVisibleRegion();
				final Location location = state.myLocation;
				if (location != null && region.latLngBounds.contains(new LatLng(location.getLatitude(), location.getLongitude())))
				{
					return true;
				}
			}

			return false;
		}
	};
	OpinionLeadersPopupView leadersPopup;
	OpinionListView opinionList;
	View mapRoot;

	/**
	 * Created by the activity's field initialiser, so it is bound to the looper of the thread that
	 * constructs the activity; readingHelper.showCreateOpinion receives it to report back.
	 */
	Handler handler = new Handler()
	{
		@Override
		public final void handleMessage(Message message)
		{
			switch (message.what)
			{
			// A submitted opinion arrives as the message object; any other object type is ignored.
			case OpinionSubmitListener.MESSAGE_SHOW_OPINION:
				if (message.obj instanceof Opinion)
				{
					openOpinion((Opinion) message.obj);
				}
				break;
			// For this message code the navigation check is delayed by 100 ms, so
			// updateNavigationVisibility reads the rootView children's visibility after that delay
			// rather than at once.
			case 100007:
				handler.postDelayed(new Runnable()
				{
					@Override
					public final void run()
					{
						updateNavigationVisibility();
					}
				}, 100);
				break;
			default:
				break;
			}
			super.handleMessage(message);
		}
	};

	// Point reached from startPoint after travelling distance metres along bearing degrees
	private static LatLng destinationPoint(LatLng startPoint, double distance, double bearing) {
		// Spherical direct formula: distance becomes an angle in radians. Example: 111195 m is
		// about 1/57.3 rad, so from (0,0) with bearing 0 the result is (1,0), because sinLatitude
		// reduces to sin(lat + angle) and the longitude change is atan2(0, ...) = 0.
		double radDist = distance / 6371009.0; // mean Earth radius, in metres
		double radBearing = Math.toRadians(bearing);
		double radLatitude = Math.toRadians(startPoint.latitude);
		double radLongitude = Math.toRadians(startPoint.longitude);

		double cosDistance = Math.cos(radDist);
		double sinDistance = Math.sin(radDist);
		double sinFromLatitude = Math.sin(radLatitude);
		double cosFromLatitude = Math.cos(radLatitude);
		// Sine of the destination latitude from the spherical law of cosines, combining the start
		// latitude, angular distance and bearing.
		double sinLatitude = cosDistance * sinFromLatitude + sinDistance * cosFromLatitude * Math.cos(radBearing);
		// Longitude change via atan2, which keeps the correct quadrant for bearings east and west
		// of north.
		double dLongitude = Math.atan2(sinDistance * cosFromLatitude * Math.sin(radBearing), cosDistance - sinFromLatitude * sinLatitude);

		return new LatLng(Math.toDegrees(Math.asin(sinLatitude)), Math.toDegrees(radLongitude + dLongitude));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Phones are forced to portrait before super.onCreate, so the layout below is inflated in
		// portrait from the start.
		if (!DeviceUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_trends);

		if (!DeviceUtils.isTablet()) {
			// Phone list background is sized to 88 dp plus the system inset, the same inset added
			// to the map tools margin further down.
			findViewById(R.id.opinionListViewBackground2)
					.getLayoutParams()
					.height = GridMetrics.getSystemInset() + DeviceUtils.dpToPx(88);
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			toolbar.setBackgroundColor(Color.WHITE);
			setSupportActionBar(toolbar);
			toolbar.setVisibility(View.VISIBLE);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(R.layout.hotspot_toolbar_phone);
			getSupportActionBar().setElevation((float) DeviceUtils.dpToPx(4));
			toolbar.setContentInsetsAbsolute(0, 0);
			toolbar.setPadding(0, 0, 0, 0);
			// Phones use the native reader and tablets the web-view reader; either way it is added
			// hidden to rootView and shown later when an article opens.
			smartFlow = new NativeSmartFlow(this, null);
		} else {
			smartFlow = new ArticleHtmlWebViewRoot(this, null);
		}
		smartFlow.setVisibility(View.INVISIBLE);
		rootView = (ViewGroup) findViewById(R.id.rootView);
		rootView.addView((View) smartFlow);
		mapRoot = findViewById(R.id.mapRoot);

		mapTools = findViewById(R.id.map_tools);

		if (DeviceUtils.isTablet()) {
			findViewById(R.id.addOpinion).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onAddOpinionClick();
				}
			});
		} else {
			// On phones the toolbar home icon becomes the create-opinion button, the map tools are
			// lifted by 114 dp plus the system inset, and a help button is shown.
			ImageView view = (ImageView) findViewById(R.id.toolbarIconHome);
			view.setImageResource(R.drawable.ic_create_opinion);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onAddOpinionClick();
				}
			});
			((ViewGroup.MarginLayoutParams) mapTools.getLayoutParams()).bottomMargin += DeviceUtils.dpToPx(114) + GridMetrics.getSystemInset();

			View view1 = findViewById(R.id.mapview_help);
			view1.setVisibility(View.VISIBLE);
			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onHelpClick();
				}
			});
		}

		myLibraryController = new MyLibraryController(this);

		ActivityProvider.App.getAnalytics().trackScreen("/newsapp/OpinionTrends");

		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
		// Restores the three values written in onSaveInstanceState; a missing key leaves the
		// state's default untouched.
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("mLastMyLocation"))
			{
				opinionContext.state.myLocation = (Location)savedInstanceState.get("mLastMyLocation");
			}

			if (savedInstanceState.containsKey("mSearchPattern"))
			{
				opinionContext.state.searchPattern = savedInstanceState.getString("mSearchPattern");
			}

			if (savedInstanceState.containsKey("mTrendFilter"))
			{
				opinionContext.state.trendFilter = savedInstanceState.getString("mTrendFilter");
			}
		}
		mapCloseButton = findViewById(R.id.mapview_close);

		mapCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onMapCloseClick();
			}
		});

		opinionParent = (ViewGroup) findViewById(R.id.opinionParent);
		opinionList = (OpinionListView) findViewById(R.id.opinionListView);
		// Tablet opinion panel. When scrolling settles it collapses if the list is empty,
		// collapses if expanded and scrolled back to the first item, and expands if collapsed,
		// scrolled to the last item and not loading more.
		if (DeviceUtils.isTablet())
		{
			opinionList.list.getCurrentList().addOnScrollListener(new OpinionScrollCallback()
			{
				@Override
				protected final void onScrollStopped() {
					final OpinionAdapter adapter = (OpinionAdapter) opinionList.list.getAdapter();
					if (adapter == null || adapter.getItemCount() == 0) {
						if (opinionsExpanded) {
							toggleOpinions();
						}
					} else if (opinionsExpanded) {
						if (((LinearLayoutManager) opinionList.list.getCurrentList().getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
							toggleOpinions();
						}
					} else {
						if (((LinearLayoutManager) opinionList.list.getCurrentList().getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && !adapter.isLoadingMore()) {
							toggleOpinions();
						}
					}
				}
			});
			opinionList.header.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view) {
					toggleOpinions();
				}
			});
			// Empty placeholder is visible exactly when the adapter reports zero items.
			opinionList.list.getCurrentList().setAdapter(new OpinionAdapter(this, opinionList.list.getCurrentList(),
					smartFlow, opinionContext, opinionList.header) {
				@Override
				protected final void onCountChanged() {
					opinionList.emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
				}
			});
		}
		else
		{

			// Phone branch: one list carries the map header, leaders, trends and opinions, and the
			// handlers below coordinate its scrolling with the map behind it.
			opinionList.list.getCurrentList().setOverScrollMode(View.OVER_SCROLL_NEVER);

			// Whether the finger moved downwards during the last touch move
			final Holder<Boolean> fingerMovingDown = new Holder<>(true);

			opinionList.list.getCurrentList().addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				final View background = findViewById(R.id.opinionListViewBackground);
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					final OpinionAdapter adapter = (OpinionAdapter) opinionList.list.getAdapter();
					// True for 300 ms after a map toggle; during that window expansion is not
					// recomputed and the close button and background are snapped instead of
					// animated.
					final boolean ignoreScrollCallbackAndTouch = Math.abs(mapToggleTime - System.currentTimeMillis()) <= 300;
					if (!ignoreScrollCallbackAndTouch)
					{
						// The list counts as expanded once the type 0 item is off screen or its
						// bottom edge has reached the top (bottom <= 0).
						final RecyclerView.ViewHolder headerHolder = recyclerView.findViewHolderForLayoutPosition(adapter.getPositionForType(0));
						if (headerHolder == null || headerHolder.itemView.getBottom() <= 0)
						{
							adapter.setListExpanded(true);
						}
						else
						{
							adapter.setListExpanded(false);
						}
					}

					// List background follows the top edge of the type 2 item, or sits at 0 while
					// that item is not laid out.
					final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(adapter.getPositionForType(2));
					background.setTranslationY(holder == null ? 0 : holder.itemView.getTop());

					// The close button is passed to the animator only outside the toggle window
					// and while the list is collapsed; otherwise it is handled by the snapping
					// branch below.
					final View titleView = !ignoreScrollCallbackAndTouch && !adapter.listExpanded ? mapCloseButton : null;
					if (titleView != null)
					{
						titleView.setVisibility(View.VISIBLE);
					}

					final int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
					// The first argument tells the animator whether the list is scrolled fully to
					// the top; 64 dp and the close button's bottom edge bound the movement, and
					// the map view is left out during a toggle so its own translation animation is
					// not disturbed.
					toolbarAnimator.onScroll(computeVerticalScrollOffset == 0, dy, DeviceUtils.dpToPx(64), mapCloseButton.getTop() + mapCloseButton.getHeight(), navigationBar, new View[]{toolbar, ignoreScrollCallbackAndTouch ? null : mapFragment.getView(), titleView});
					// During a toggle the close button jumps straight to hidden (expanded) or
					// shown (collapsed), and the background is placed at the header height and
					// faded in over 100 ms after a 300 ms delay.
					if (ignoreScrollCallbackAndTouch)
					{
						mapCloseButton.setVisibility(View.VISIBLE);
						if (adapter.listExpanded)
						{
							mapCloseButton.setTranslationY(-(mapCloseButton.getTop() + mapCloseButton.getHeight()));
						}
						else
						{
							mapCloseButton.setTranslationY(0);
						}

						background.setTranslationY(adapter.getHeaderHeight());
						background.setAlpha(0);
						background.animate().alpha(1.f).setStartDelay(300).setDuration(100).start();

					}
				}
			});
			// Touches over the transparent top of the list, where the map shows through, are
			// forwarded to the map so it can be panned.
			opinionList.list.getCurrentList().setOnTouchListener(new View.OnTouchListener()
			{
				private final int headerHeight = ActivityProvider.App.getResources().getDimensionPixelOffset(R.dimen.leader_header_height);
				private float lastY;
				private boolean forwardingToMap;
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					// Once forwarding has begun, every event of that gesture is consumed until
					// ACTION_UP or ACTION_CANCEL ends it.
					if (forwardingToMap)
					{
						if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
						{
							forwardingToMap = false;
						}
						return true;
					}

					if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						// Direction is recorded before the toggle-window check, so
						// fingerMovingDown stays current for the scroll-stopped handler below.
						fingerMovingDown.value = event.getY() >= lastY;
						lastY = event.getY();
					}

					final boolean ignoreScrollCallbackAndTouch = Math.abs(mapToggleTime - System.currentTimeMillis()) <= 300;
					if (ignoreScrollCallbackAndTouch)
					{
						return true;
					}

					final OpinionAdapter adapter = (OpinionAdapter) opinionList.list.getAdapter();
					// If the type 3 item is not laid out, or its top has scrolled to headerHeight
					// or above, the map area is covered and the list handles the touch itself.
					final RecyclerView.ViewHolder holder = opinionList.list.getCurrentList().findViewHolderForLayoutPosition(adapter.getPositionForType(3));
					if (holder == null || holder.itemView.getTop() <= headerHeight)
					{
						return false;
					}

					// Touches at or below the type 3 item's top minus headerHeight belong to the
					// list. Example: top 600 px and headerHeight 100 px, so y >= 500 goes to the
					// list and y < 500 goes to the map.
					if (event.getY() >= holder.itemView.getTop() - headerHeight)
					{
						return false;
					}

					// When the list is expanded over the map, the map is revealed first and the
					// rest of the gesture is latched to the map.
					if (adapter.listExpanded)
					{
						forwardingToMap = true;
						showMap();
					}

					// The event is dispatched with the list's coordinates unchanged, and true is
					// returned so the list does not scroll at the same time.
					mapRoot.dispatchTouchEvent(event);

					return true;
				}
			});
			// Phone adapter showing every section, with sizes taken from the list view so items
			// can fill the visible area.
			opinionList.list.setAdapter(new OpinionAdapter(this, opinionList.list.getCurrentList(), smartFlow, opinionContext, null)
			{
				@Override
				protected final boolean showsMap()
				{
					return true;
				}

				@Override
				protected final boolean showsLeaders()
				{
					return true;
				}

				@Override
				protected final boolean showsTrends()
				{
					return true;
				}

				@Override
				public final boolean showsOpinions()
				{
					return true;
				}

				@Override
				protected final int getListHeight()
				{
					return opinionList.getHeight();
				}

				@Override
				protected final int getListWidth()
				{
					return opinionList.getWidth();
				}

				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
				{
					final RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

					// Type 2 and type 3 items open help when the adapter is in help mode and the
					// leaders popup otherwise; for ItemHolder the listener goes on its inner
					// content view.
					if (viewType == 3 || viewType == 2)
					{
						View view = holder instanceof OpinionAdapter.ItemHolder ? ((OpinionAdapter.ItemHolder) holder).contentHolder.itemView : holder.itemView;
						view.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View clicked)
							{
								if (((OpinionAdapter) opinionList.list.getAdapter()).showsHelp())
								{
									onHelpClick();
								}
								else
								{
									onLeadersClick();
								}
							}
						});
					}

					return holder;
				}

			});
			// After a downward drag settles while the list is expanded, landing on the type 0 or
			// type 1 item as the first fully visible position slides the map back into view.
			opinionList.list.getCurrentList().addOnScrollListener(new OpinionScrollCallback()
			{
				@Override
				protected final void onScrollStopped()
				{
					final OpinionAdapter adapter = (OpinionAdapter) opinionList.list.getAdapter();
					if (adapter.listExpanded && fingerMovingDown.value)
					{
						final int position = ((LinearLayoutManager) opinionList.list.getCurrentList().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
						if (position == adapter.getPositionForType(0) || position == adapter.getPositionForType(1))
						{
							showMap();
						}
					}
				}
			});

			// The map starts shifted up by the list header height.
			mapFragment.getView().setTranslationY(-((OpinionAdapter) opinionList.list.getAdapter()).getHeaderHeight());
		}

		searchView = (SearchView) findViewById(R.id.search);
		final ViewGroup rootview = (ViewGroup) findViewById(R.id.rootView);
		rootview.addView(searchView.getSuggestionsView());
		searchView.setListener(new SearchView.Listener()
		{

			@Override
			public void onClose()
			{
			}

			@Override
			public void onActiveChanged(boolean active)
			{
				if (!DeviceUtils.isTablet())
				{
					// While a search is active on a phone, the toolbar turns the menu text colour;
					// otherwise it is white.
					toolbar.setBackgroundColor(active && searchView.isSearching() ? getResources().getColor(R.color.menu_list_item_text)
							: Color.WHITE);
				}
			}
		});

		searchView.setResetTextOnBack(true);
		searchView.setHint(ActivityProvider.App.getString(R.string.search_opinions));
		searchView.setOnQueryTextListener(new SearchView.QueryListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// The trimmed query only acts when it differs from the current pattern; it then
				// replaces the trend filter, records non-empty queries in the server-side history
				// through the task queue, and reloads.
				query = query.trim();
				if (!query.equals(opinionContext.state.searchPattern))
				{
					opinionContext.state.searchPattern = query;
					opinionContext.state.trendFilter = null;
					if(!TextUtils.isEmpty(query))
					{
						final String text = query;
						TaskQueue.NamedTask task = new TaskQueue.NamedTask("Opinions/AddOpinionHistory")
						{
							@Override
							public void run()
							{
								// Escape so the pattern cannot break out of the quoted value
								final String pattern = text.replace("\\", "\\\\").replace("'", "\\'");
								// The request body is built by formatting the escaped text into a
								// single-quoted value.
								new ServiceRequest(ServiceRegistry.getCurrent(), "Opinions/AddOpinionHistory")
										.setBody(String.format("{pattern: '%s'}", pattern)).execute();
							}
						};
						ActivityProvider.App.getTaskQueue().add(task);
					}
					reloadOpinions();
				}

				return true;
			}

			@Override
			public boolean onQueryTextChange(String query)
			{
				// Only a cleared query is handled here: an empty pattern clears the trend filter
				// and reloads once, and any non-empty text returns false.
				query = query.trim();
				if (TextUtils.isEmpty(query))
				{
					if (!query.equals(opinionContext.state.searchPattern))
					{
						opinionContext.state.searchPattern = query;
						opinionContext.state.trendFilter = null;
						reloadOpinions();
					}
					return true;
				}
				return false;
			}
		});
		// Puts back a pattern restored from saved state without submitting it again.
		if (!TextUtils.isEmpty(opinionContext.state.searchPattern))
		{
			searchView.setQuery(opinionContext.state.searchPattern, false);
		}
		searchView.setIconifiedByDefault(false);

		if (DeviceUtils.isTablet())
		{
			leaderParent = (ViewGroup) findViewById(R.id.leaderParent);
			leaderList = (LeaderListView) findViewById(R.id.leadersListView);
			// Tablet leader panel. While expanded, it collapses when scrolling settles at the last
			// item (landscape, not loading more), at the first item (portrait), or when the list
			// is empty.
			leaderList.list.getCurrentList().addOnScrollListener(new OpinionScrollCallback()
			{
				@Override
				protected final void onScrollStopped() {
					final LeadersAdapter adapter = (LeadersAdapter) leaderList.list.getAdapter();
					if (leadersExpanded) {
						if (adapter != null && adapter.getItemCount() != 0) {
							if (DeviceUtils.isLandscape(OpinionTrendsActivity.this)) {
								if (((LinearLayoutManager) leaderList.list.getCurrentList().getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && !adapter.isLoadingMore()) {
									toggleLeaders();
								}
							} else if (((LinearLayoutManager) leaderList.list.getCurrentList().getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
								toggleLeaders();
							}
						} else {
							toggleLeaders();
						}
					}
				}
			});
			// Overlay over the collapsed leader panel: when collapsed and empty the touch passes
			// through; otherwise any event toggles the panel and is consumed. Later events of the
			// same gesture are absorbed by canAnimate's 600 ms window when they arrive within it.
			leaderList.touchOverlay.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					if (!leadersExpanded && leaderList.emptyView.getVisibility() == View.VISIBLE)
					{
						return false;
					}
					toggleLeaders();
					return true;
				}
			});

			leaderList.header.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					toggleLeaders();
				}
			});

			leaderList.list.setAdapter(new LeadersAdapter(OpinionTrendsActivity.this, smartFlow, opinionContext)
			{
				// Without a location the header shows the processing text; once a location exists
				// it shows the count and swaps in the empty view for a count of 0.
				@Override
				protected final void onStateChanged(final boolean loading, final int leadersCount, final boolean hasLocation)
				{
					leaderList.header.progress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
					if (!hasLocation)
					{
						leaderList.header.title.setText(R.string.dlg_processing);
					}
					else
					{
						leaderList.header.setCount(leadersCount, 0);
						leaderList.emptyView.setVisibility(leadersCount != 0 ? View.GONE : View.VISIBLE);
					}
				}
			});
		}

		// The optional "mode" extra must name a SectionType constant, since Enum.valueOf throws
		// IllegalArgumentException for any other string; without it the Opinion section is used.
		final SmartFlowSection.SectionType mode = (getIntent() != null && getIntent().hasExtra("mode")) ? SmartFlowSection.SectionType.valueOf(getIntent().getStringExtra("mode"))
				: SmartFlowSection.SectionType.Opinion;
		smartFlow.init(mode, null, myLibraryController, null);

		// When the reader shows or hides, navigation (phones) and the toolbar follow, and an open
		// leaders popup is closed under a visible article.
		smartFlow.setListener(new ArticleHtmlWebViewRoot.Listener()
		{
			@Override
			public void onVisibilityChanged() {
				if (!DeviceUtils.isTablet()) {
					setNavigationVisible(smartFlow.getVisibility() != View.VISIBLE);
				}
				showToolbar(smartFlow.getVisibility() != View.VISIBLE);
				if (smartFlow.getVisibility() == View.VISIBLE && leadersPopup != null && leadersPopup.showing) {
					leadersPopup.setShowPopup(false);
				}
			}

			@Override
			public void onRefreshRequested()
			{
				if (smartFlow != null)
				{
					smartFlow.refresh();
				}
			}
		});
		ReadingHelperBuilder readingHelperBuilder = new ReadingHelperBuilder(this);
		readingHelperBuilder.articleListener = new ArticleListener()
		{
			@Override
			public void openArticle(String articleGuid)
			{
				if (smartFlow != null)
				{
					smartFlow.openArticle(articleGuid);
				}
			}
		};
		readingHelper = readingHelperBuilder.build();

		// The map is only available from here; until this callback runs, map is null and
		// reloadOpinions does nothing.
		mapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				map = googleMap;
				// Enabling the location layer throws without location permission; the failure is
				// printed and onPermissionsResult enables it again after a grant.
				try
				{
					map.setMyLocationEnabled(true);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				map.setOnMyLocationChangeListener(OpinionTrendsActivity.this);
				com.google.android.gms.maps.UiSettings settings = map.getUiSettings();
				settings.setZoomControlsEnabled(false);
				settings.setCompassEnabled(false);

				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
				{
					@Override
					public void onCameraChange(CameraPosition position)
					{
						// Any camera change reloads the opinions unless it comes within 2000 ms of
						// cameraMoveTime; moveCameraTo does not stamp that time, so its moves do
						// reload.
						if (Math.abs(cameraMoveTime - System.currentTimeMillis()) >= 2000)
						{
							reloadOpinions();
						}
					}
				});
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener()
				{
					@Override
					public void onMapClick(LatLng latLng)
					{
						// The first drawn circle whose centre is closer to the tap than its radius
						// is zoomed to. Bounds come from points one radius away due north, east,
						// south and west, so a 5000 m circle spans about 0.09 degrees of latitude,
						// with 40 dp padding.
						for (Circle circle : circles)
						{
							if (circle == null)
							{
								continue;
							}
							LatLng opCenter = circle.getCenter();
							double radius = circle.getRadius();

							float[] distance = new float[1];
							Location.distanceBetween(latLng.latitude, latLng.longitude, opCenter.latitude, opCenter.longitude, distance);

							if (distance[0] < radius)
							{
								LatLngBounds.Builder bounds = new LatLngBounds.Builder();
								bounds.include(destinationPoint(opCenter, radius, 0)).include(destinationPoint(opCenter, radius, 90)).include(destinationPoint(opCenter, radius, 180)).include(destinationPoint(opCenter, radius, 270));
								map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), DeviceUtils.dpToPx(40)));
								break;
							}
						}
					}
				});

				// Seeds the location from the last known fix, if permission is already granted,
				// before live updates arrive.
				updateLastKnownLocation();

				findViewById(R.id.mapview_mylocation).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						requestLocationPermission();
						if (opinionContext.state.myLocation != null)
						{
							moveCameraTo(opinionContext.state.myLocation);
						}
					}
				});
				mapTint = findViewById(R.id.tint);
				mapTint.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						collapsePanels();
					}
				});

				// Intent extras are applied 1000 ms after the map is ready, and skipped if the
				// activity is finishing, because handleIntentExtras moves the camera on map.
				MainHandler.init();
				MainHandler.mainHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (!isFinishing())
						{
							handleIntentExtras();
						}
					}
				}, 1000);

				requestLocationPermission();
				// Suggestions are attached only once the map exists, since clicking one reloads
				// against the map.
				searchView.setSuggestionAdapter(new SearchSuggestionAdapter(searchView));
			}
		});

		trendOverlay = findViewById(R.id.map_trend_overlay);
		((FrameLayout.LayoutParams) trendOverlay.getLayoutParams()).gravity = DeviceUtils.isTablet() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
		trendOverlayTitle = (TextView) findViewById(R.id.map_trend_overlay_title);
		// Tapping the active trend's title clears that filter and reloads with the search pattern
		// alone.
		trendOverlayTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				opinionContext.state.trendFilter = null;
				reloadOpinions();
			}
		});

		View view = findViewById(R.id.cyvevan_help_about);
		if (view != null)
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					onHelpClick();
				}
			});
		}

		View infoView = findViewById(R.id.mapview_help_about_floating);
		infoView.setVisibility(DeviceUtils.isTablet() ? View.VISIBLE : View.GONE);
		infoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onHelpClick();
			}
		});

		// An opinion passed in the launch intent opens its article straight away, before the map
		// is ready.
		final Opinion opinion = (Opinion) getIntent().getSerializableExtra("opinion");
		if (opinion != null)
		{
			openOpinion(opinion);
		}

		searchView.setSmartFlowView(smartFlow);

		// Event-bus listeners run on the main thread: a header refresh request reloads, and an
		// empty-view refresh request opens help.
		subscriptions.add(ActivityProvider.App.getEventBus().toObservable(OpinionListHeaderView.RefreshRequest.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1(){
			@Override
			public final void call(Object event) {
				reloadOpinions();
			}
		}));
		subscriptions.add(ActivityProvider.App.getEventBus().toObservable(OpinionEmptyDataView.RefreshRequest.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1(){
			@Override
			public final void call(Object event) {
				onHelpClick();
			}
		}));

		if (!DeviceUtils.isTablet()) {
			// Phone-only leaders popup; every show or hide also recomputes navigation visibility.
			leadersPopup = new OpinionLeadersPopupView(this, null) {
				@Override
				public final void setShowPopup(final boolean showPopup) {
					super.setShowPopup(showPopup);
					updateNavigationVisibility();
				}
			};
			leadersPopup.initialize();
			rootView.addView(leadersPopup);
		}

		subscriptions.add(ActivityProvider.App.getEventBus().toObservable(LeadersAdapter.TrendSelectedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1(){
			@Override
			public final void call(final Object event) {
				final LeadersAdapter.TrendSelectedEvent trendEvent = (LeadersAdapter.TrendSelectedEvent) event;
				applyFilter(trendEvent.trend, null);
			}
		}));

		// Initial arrangement, which onConfigurationChanged repeats on every rotation.
		updateLayout();

		getSupportActionBar().setTitle("");
	}

	/**
	 * Signed-in users get the create-opinion view, which reports back through handler; anonymous
	 * users or a missing service are sent to login instead.
	 */
	private void onAddOpinionClick() {
		final Service service = ServiceRegistry.getCurrent();
		if (service != null && !service.isAnonymous())
		{
			readingHelper.showCreateOpinion(rootView, handler);
			updateNavigationVisibility();
		}
		else
		{
			ActivityProvider.App.prepareNavigation();
			startActivity(IntentFactory.createLoginIntent(false, null));
		}
	}

	private void onHelpClick() {
		ActivityProvider.App.prepareNavigation();
		startActivity(IntentFactory.createHelpIntent("OpinionsHub"));
	}

	/**
	 * Collapsing the map: the toggle time is stamped first so the list's scroll and touch handlers
	 * ignore the resulting events, then the map slides up by the close button's bottom edge over
	 * 100 ms.
	 */
	private void onMapCloseClick() {
		mapToggleTime = System.currentTimeMillis();
		((OpinionAdapter) opinionList.list.getAdapter()).setListExpanded(true);
		if (mapFragment.getView() != null)
		{
			mapFragment.getView().animate().translationY(-(mapCloseButton.getTop() + mapCloseButton.getHeight())).setDuration(100).start();
		}
	}

	/**
	 * Refreshes the shared region from the map, then gives the popup a fresh adapter bound to that
	 * state each time, shows it and starts loading.
	 */
	private void onLeadersClick() {
		opinionContext.state.update(map);
		if (map != null) {
			leadersPopup.getList().setAdapter(new LeadersAdapter(OpinionTrendsActivity.this, smartFlow, opinionContext) {

				@Override
				protected final void onStateChanged(final boolean loading, final int leadersCount, final boolean hasLocation) {
					// With a location the title shows the count and the spinner hides; without one
					// a generic title and the spinner are shown. The empty view is visible
					// whenever the count is 0.
					if (hasLocation)
					{
						leadersPopup.setTitle(getString(R.string.option_leaders_count, String.valueOf (leadersCount)));
						leadersPopup.emptyView.progressBar.setVisibility(View.GONE);
						if (leadersCount == 0)
						{
							leadersPopup.emptyView.emptyTextParent.setVisibility(View.VISIBLE);
						}
						else
						{
							leadersPopup.emptyView.emptyTextParent.setVisibility(View.GONE);
						}
					}
					else
					{
						leadersPopup.setTitle(getString(R.string.opinion_leaders));
						leadersPopup.emptyView.progressBar.setVisibility(View.VISIBLE);
						leadersPopup.emptyView.emptyTextParent.setVisibility(View.GONE);
					}
					leadersPopup.emptyView.setVisibility(leadersCount > 0 ? View.GONE : View.VISIBLE);
				}});
			leadersPopup.setShowPopup(true);
			((LeadersAdapter) leadersPopup.getList().getAdapter()).reload();
		}
	}

	/**
	 * After relayout any expanded tablet panel is asked to collapse, since its expanded sizes were
	 * computed for the previous orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		updateLayout();

		if (opinionsExpanded)
		{
			toggleOpinions();
		}
		if (leadersExpanded)
		{
			toggleLeaders();
		}
	}

	/**
	 * Screens with screenSize below 4 lose the info view. On tablets, landscape stacks a
	 * half-height full-width opinion panel at the bottom under leaders offset by 45 dp; portrait
	 * puts a 320 dp opinion column on the left and starts the leaders 321 dp from the left with
	 * the divider shown.
	 */
	private void updateLayout() {
		if (DeviceUtils.screenSize < 4) {
			View view = findViewById(R.id.mapview_info);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		if (DeviceUtils.isTablet()) {
			final View listDivider = findViewById(R.id.list_divider);
			final int margin = DeviceUtils.dpToPx(45);
			final boolean landscape = DeviceUtils.isLandscape(this);
			// In landscape the trend overlay sits below the 45 dp margin plus the collapsed leader
			// stub height.
			trendOverlay.setTranslationY(landscape ? margin + getResources().getDimensionPixelOffset(R.dimen.opinion_leader_stub_default_height) : 0);
			mapTools.setTranslationY(landscape ? -getHalfScreenHeight() : 0);
			findViewById(R.id.toolbarView).setBackgroundColor(landscape ? Color.WHITE : Color.TRANSPARENT);
			leaderParent.setTranslationY(0);
			opinionParent.setTranslationY(0);
			((ViewGroup.MarginLayoutParams) mapRoot.getLayoutParams()).bottomMargin = landscape ? 0 : getResources().getDimensionPixelOffset(R.dimen.opinion_leader_stub_default_height);
			opinionParent.getLayoutParams().height = landscape ? getHalfScreenHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
			((RelativeLayout.LayoutParams) opinionParent.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = landscape ? RelativeLayout.TRUE : 0;
			((RelativeLayout.LayoutParams) leaderParent.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = !landscape ? RelativeLayout.TRUE : 0;
			if (landscape) {
				((ViewGroup.MarginLayoutParams) leaderParent.getLayoutParams()).topMargin = margin;
				opinionParent.setPadding(0, 0, 0, 0);
				opinionParent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				listDivider.setVisibility(View.GONE);
				((ViewGroup.MarginLayoutParams) ((ViewGroup) leaderParent.getParent()).getLayoutParams()).leftMargin = 0;
			} else {
				((ViewGroup.MarginLayoutParams) leaderParent.getLayoutParams()).topMargin = 0;
				opinionParent.setPadding(0, margin, 0, 0);
				opinionParent.getLayoutParams().width = DeviceUtils.dpToPx(320);
				listDivider.setVisibility(View.VISIBLE);
				((ViewGroup.MarginLayoutParams) ((ViewGroup) leaderParent.getParent()).getLayoutParams()).leftMargin = DeviceUtils.dpToPx(321);
			}
		} else {
			trendOverlay.setTranslationY(DeviceUtils.dpToPx(64));
		}
	}

	/**
	 * Acts only on phones and only for show=true, reusing the scroll animator as if the list were
	 * at the top with no movement.
	 */
	private void showToolbar(final boolean show) {
		if (!DeviceUtils.isTablet() && show)
		{
			toolbarAnimator.onScroll(true, 0, DeviceUtils.dpToPx(64), mapCloseButton.getTop() + mapCloseButton.getHeight(), navigationBar, new View[]{toolbar});
		}
	}

	/**
	 * Revealing the map: the toggle time is stamped, the list collapses, and 200 ms later it is
	 * scrolled to its first item while the map slides back to its untranslated position over 100
	 * ms.
	 */
	final void showMap() {
		mapToggleTime = System.currentTimeMillis();
		((OpinionAdapter) opinionList.list.getAdapter()).setListExpanded(false);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				((LinearLayoutManager) opinionList.list.getCurrentList().getLayoutManager()).scrollToPositionWithOffset(0, 0);
			}
		}, 200);
		if (mapFragment.getView() != null)
		{
			mapFragment.getView().animate().translationY(0).setDuration(100).start();
		}
	}


	/**
	 * setIntent is needed because handleIntentExtras reads getIntent().
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntentExtras();
	}

	/**
	 * Bounds are applied only when all four corner extras are present; a trend or search extra
	 * applies a filter, and a "name" extra opens that article in the reader.
	 */
	final void handleIntentExtras() {
		if (getIntent().getExtras() != null)
		{
			if (getIntent().getExtras().containsKey("southWestLat") && getIntent().getExtras().containsKey("southWestLng")
					&& getIntent().getExtras().containsKey("northEastLat") && getIntent().getExtras().containsKey("northEastLng"))
			{
				LatLngBounds latLngBounds = new LatLngBounds(new LatLng(getIntent().getExtras().getDouble("southWestLat"),
						getIntent().getExtras().getDouble("southWestLng")),
						new LatLng(getIntent().getExtras().getDouble("northEastLat"),
								getIntent().getExtras().getDouble("northEastLng")));
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, DeviceUtils.dpToPx(40)));
			}

			String trendsFilter = getIntent().getExtras().getString("trend");
			String searchPattern = getIntent().getExtras().getString("search");
			if (!TextUtils.isEmpty(trendsFilter) || !TextUtils.isEmpty(searchPattern))
			{
				applyFilter(trendsFilter, searchPattern);
			}

			final String articleGuidToBeReadImmediately = getIntent().getExtras().getString("name");
			if (!TextUtils.isEmpty(articleGuidToBeReadImmediately) && smartFlow != null) {
				smartFlow.openArticle(articleGuidToBeReadImmediately);
			}
		}
	}

	/**
	 * The bottom navigation is forced hidden while the reader is visible, whatever the caller
	 * asks.
	 */
	@Override
	public final void setNavigationVisible(boolean show)
	{
		super.setNavigationVisible(smartFlow != null && smartFlow.getVisibility() == View.VISIBLE ? false : show);
	}

	/**
	 * Half the display height in pixels when screenSize is above 3, otherwise a fixed 200 dp.
	 * Example: a 1920 px tall display gives 960.
	 */
	private int getHalfScreenHeight() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return DeviceUtils.screenSize > 3 ? (int) (outMetrics.heightPixels / 2.0) : DeviceUtils.dpToPx(200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (smartFlow != null)
		{
			smartFlow.onActivityResult(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Back closes, in order: a create-opinion view on top of rootView, the leaders popup, the
	 * reader, an expanded phone list (by revealing the map), the leader panel, then the opinion
	 * panel, before leaving the activity.
	 */
	@Override
	public void onBackPressed()
	{
		if (rootView.getChildAt(rootView.getChildCount() - 1) instanceof CreateOpinionView)
		{
			rootView.removeViewAt(rootView.getChildCount() - 1);
			updateNavigationVisibility();
		}
		else if (leadersPopup != null && leadersPopup.showing) {
			leadersPopup.setShowPopup(false);
		}
		else if (smartFlow != null && smartFlow.getVisibility() == View.VISIBLE)
		{
			smartFlow.goBack();
		}
		else if (!DeviceUtils.isTablet() && ((OpinionAdapter)opinionList.list.getAdapter()).listExpanded) {
			showMap();
		}
		else if (leadersExpanded)
		{
			toggleLeaders();
		}
		else if (opinionsExpanded)
		{
			toggleOpinions();
		}
		else
		{
			try {
				super.onBackPressed();
			} catch (IllegalStateException ignored) {
			}
		}
	}

	/**
	 * onPause releases and nulls the library controller, so a new one is created here and handed
	 * to the reader.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (myLibraryController == null)
		{
			myLibraryController = new MyLibraryController(OpinionTrendsActivity.this);
		}
		if (smartFlow != null)
		{
			smartFlow.setMyLibraryController(myLibraryController);
		}
	}

	/**
	 * The released controller is replaced by null in the reader too, and search is deactivated
	 * before the base pause runs.
	 */
	@Override
	protected void onPause()
	{
		if (myLibraryController != null)
		{
			myLibraryController.release();
		}
		myLibraryController = null;

		if (smartFlow != null)
		{
			smartFlow.setMyLibraryController(myLibraryController);
		}
		if (searchView != null)
		{
			searchView.setActive(false, false);
		}
		super.onPause();
	}

	/**
	 * Subscriptions and the pending fetch are stopped first so no callback touches views or the
	 * map during teardown; the map listener and location layer are cleared last.
	 */
	@Override
	protected void onDestroy()
	{
		subscriptions.unsubscribe();

		if (mapTask != null)
		{
			mapTask.cancel(true);
			mapTask = null;
		}
		if (searchView != null)
		{
			searchView.release();
		}
		if (readingHelper != null)
		{
			readingHelper.release();
			readingHelper = null;
		}

		circles.clear();
		if (map != null)
		{
			map.setMyLocationEnabled(false);
			map.clear();
			map.setOnMyLocationChangeListener((GoogleMap.OnMyLocationChangeListener) null);
		}
		super.onDestroy();
	}

	/**
	 * Tablet opinion panel; it animates only in landscape, and only there is the flag flipped.
	 * Expanding needs at least one item: leaders slide up by their top margin plus their height
	 * while the opinion panel grows to the map height minus that margin, for example 1200 px minus
	 * 90 px gives 1110 px. Collapsing returns it to half the screen height.
	 */
	final void toggleOpinions() {
		if (!canAnimate())
		{
			return;
		}

		if (!opinionsExpanded)
		{
			final RecyclerView.Adapter adapter = opinionList.list.getAdapter();
			if (adapter == null || adapter.getItemCount() == 0)
			{
				return;
			}
		}

		lastAnimationTime = System.currentTimeMillis();

		if (DeviceUtils.isLandscape(this))
		{
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leaderParent.getLayoutParams();
			int margin = layoutParams.topMargin;
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(leaderParent, "translationY", leaderParent.getTranslationY(), opinionsExpanded ? 0 : -(margin + leaderParent.getHeight()));
			ValueAnimator sizeAnimator = opinionsExpanded ? ValueAnimator.ofObject(new HeightEvaluator(opinionParent), opinionParent.getHeight(), getHalfScreenHeight()) : ValueAnimator.ofObject(new HeightEvaluator(opinionParent), opinionParent.getHeight(), mapFragment.getView().getHeight() - margin);
			sizeAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
			set.play(sizeAnimator).with(translateAnimator);
			set.start();
			opinionsExpanded = !opinionsExpanded;
		}
	}

	/**
	 * Uses the absolute difference, so a clock stepping backwards still needs a 600 ms gap.
	 */
	private boolean canAnimate()
	{
		return Math.abs(lastAnimationTime - System.currentTimeMillis()) > 600;
	}

	/**
	 * Tablets count the leader panel, phones count the combined list.
	 */
	private int getLeadersCount() {
		return DeviceUtils.isTablet() ? leaderList.getLeadersCount() : opinionList.getLeadersCount();
	}

	/**
	 * Expanding grows the leader panel to its parent's height minus 250 dp (landscape) or 100 dp
	 * (portrait), for example 1600 px minus 200 px gives 1400 px at density 2, and shows the map
	 * tint; collapsing returns it to the stub height. Expanding with nothing to show is refused.
	 */
	final void toggleLeaders() {
		if (!canAnimate())
		{
			return;
		}

		if (!leadersExpanded && (DeviceUtils.isTablet() ? (getLeadersCount() == 0) : (getLeadersCount() + opinionList.getOpinionCount() == 0)))
		{
			return;
		}

		lastAnimationTime = System.currentTimeMillis();
		final boolean isLandscape = DeviceUtils.isLandscape(this);
		int height;
		if (!leadersExpanded)
		{
			height = ((ViewGroup)leaderParent.getParent()).getHeight() - DeviceUtils.dpToPx(isLandscape ? 250 : 100);
			mapTint.setVisibility(View.VISIBLE);
		} else {
			height = getResources().getDimensionPixelSize(R.dimen.opinion_leader_stub_default_height);
			mapTint.setVisibility(View.GONE);
		}
		// Size change relative to the current measured height, used to scroll the camera by the
		// same amount so the map's visible centre follows the panel.
		final int heightOffset = height - leaderParent.getMeasuredHeight();
		AnimatorSet set = new AnimatorSet();
		ValueAnimator sizeAnimator = ValueAnimator.ofObject(new HeightEvaluator(leaderParent), leaderParent.getHeight(), height);
		sizeAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
		// In landscape the opinion panel slides down by its own height and the map tools move with
		// it; cameraMoveTime is stamped so the camera scroll below does not trigger a reload.
		if (isLandscape) {
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(opinionParent, "translationY", opinionParent.getTranslationY(), leadersExpanded ? 0 : opinionParent.getHeight());
			ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(mapTools, "translationY", mapTools.getTranslationY(), leadersExpanded ? -getHalfScreenHeight() : 0);
			set.play(sizeAnimator).with(translateAnimator).with(hideAnimator);
			cameraMoveTime = System.currentTimeMillis();
			map.moveCamera(CameraUpdateFactory.scrollBy(0, -heightOffset));
		} else {
			set.play(sizeAnimator);
		}

		set.start();
		leadersExpanded = !leadersExpanded;

		// The touch overlay is hidden while expanded so the leader list itself receives touches.
		leaderList.touchOverlay.setVisibility(leadersExpanded ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Saves the three values that onCreate restores under the same keys; zoom and region are not
	 * saved and are recomputed from the map.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("mLastMyLocation", opinionContext.state.myLocation);
		outState.putString("mSearchPattern", opinionContext.state.searchPattern);
		outState.putString("mTrendFilter", opinionContext.state.trendFilter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Phones only: navigation is hidden when a visible child of rootView is the reader, a
	 * create-opinion view or the showing leaders popup, and shown otherwise.
	 */
	private void updateNavigationVisibility() {
		if (!DeviceUtils.isTablet())
		{
			for (int i = 0; i < rootView.getChildCount(); i++)
			{
				View child = rootView.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE)
				{
					if (child == smartFlow || child instanceof CreateOpinionView)
					{
						setNavigationVisible(false);
						return;
					}
					if (child == leadersPopup && leadersPopup.showing) {
						setNavigationVisible(false);
						return;
					}
				}
			}

			setNavigationVisible(true);
		}
	}

	final void requestLocationPermission() {
		requestPermissionsIfNeeded(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
	}

	/**
	 * Uses the best enabled provider's last fix; the camera jumps to it only if no location was
	 * known yet, and any failure is printed without affecting the activity.
	 */
	private void updateLastKnownLocation() {
		if (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
		{
			try {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null) {
					String locationProvider = locationManager.getBestProvider(new Criteria(),
							true);
					if (!TextUtils.isEmpty(locationProvider)) {
						Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
						if (lastKnownLocation != null) {
							if (opinionContext.state.myLocation == null) {
								moveCameraTo(lastKnownLocation);
							}
							opinionContext.state.myLocation = lastKnownLocation;
						}
					}

				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A location result re-enables the map's location layer when granted and tries again for a
	 * last known fix either way.
	 */
	@Override
	protected final void onPermissionsResult(Hashtable<String, Integer> grantResults)
	{
		if (grantResults.containsKey(Manifest.permission.ACCESS_FINE_LOCATION))
		{
			if (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
			{
				try
				{
					map.setMyLocationEnabled(true);
				}
				catch (Throwable ignored)
				{
				}
			}
			updateLastKnownLocation();
		}
	}


	/**
	 * Leaders are collapsed before opinions; each toggle is still subject to canAnimate.
	 */
	final void collapsePanels() {
		if (leadersExpanded)
		{
			toggleLeaders();
		}

		if (opinionsExpanded)
		{
			toggleOpinions();
		}
	}

	/**
	 * Centres the map on the location at zoom level 10; requires map to be non-null.
	 */
	private void moveCameraTo(Location location) {
		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.target(new LatLng(location.getLatitude(), location.getLongitude()));
		builder.zoom(10);
		CameraPosition position = builder.build();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
	}

	/**
	 * Refreshes the region and zoom from the map, then copies the state into final locals so the
	 * background fetch uses one consistent snapshot even if the state changes meanwhile.
	 */
	final void reloadOpinions() {
		opinionContext.state.update(map);


		if (map != null)
		{
			if (!TextUtils.isEmpty(opinionContext.state.trendFilter))
			{
				trendOverlayTitle.setText(opinionContext.state.trendFilter);
				trendOverlay.setVisibility(View.VISIBLE);
			} else {
				trendOverlay.setVisibility(View.GONE);
			}
			final VisibleRegion region = opinionContext.state.visibleRegion;
			final int zoomLevel = (int) opinionContext.state.zoom;
			final String searchPattern = opinionContext.state.searchPattern;
			final String trendFilter = opinionContext.state.trendFilter;
			final Location myLocation = opinionContext.state.myLocation;

			// Cancelling the previous fetch makes its onPostExecute skip drawing, so only the
			// newest response is drawn.
			if (mapTask != null)
			{
				mapTask.cancel(true);
			}

			mapTask = new AsyncTask<Void, Void, JsonElement>()
			{
				@Override
				protected JsonElement doInBackground(Void... params)
				{
					double northEastLat = region.latLngBounds.northeast.latitude;
					double northEastLng = region.latLngBounds.northeast.longitude;
					double southWestLat = region.latLngBounds.southwest.latitude;
					double southWestLng = region.latLngBounds.southwest.longitude;
					// Unfiltered requests use the online map method and any search or trend filter
					// the offline one; a search pattern wins over a trend filter when both are
					// set.
					String methodName = TextUtils.isEmpty(searchPattern) && TextUtils.isEmpty(trendFilter)
							? "opinions/OpinionsOnlineMap" : "opinions/OpinionsOfflineMap";
					ServiceRequest req = new ServiceRequest(ServiceRegistry.getCurrent(), methodName);
					req.addParam("zoomLevel", String.valueOf(zoomLevel));
					req.addParam("northEastLat", String.valueOf(northEastLat));
					req.addParam("northEastLng", String.valueOf(northEastLng));
					req.addParam("southWestLat", String.valueOf(southWestLat));
					req.addParam("southWestLng", String.valueOf(southWestLng));
					if (myLocation != null)
					{
						req.addParam("myLat", String.valueOf(myLocation.getLatitude()));
						req.addParam("myLng", String.valueOf(myLocation.getLongitude()));
					}

					if (!TextUtils.isEmpty(searchPattern))
					{
						req.addParam("opinionsFilter", searchPattern);
					}
					else if (!TextUtils.isEmpty(trendFilter))
					{
						req.addParam("trendsFilter", trendFilter);
					}

					return req.execute();
				}

				@Override
				protected void onPostExecute(JsonElement jsonElement)
				{
					// Both the circle list and the map are cleared before drawing, so a response
					// replaces the previous circles rather than adding to them; a non-array
					// response leaves the map empty.
					if (!isCancelled())
					{
						circles.clear();

						map.clear();
						if (jsonElement != null && jsonElement.isJsonArray())
						{
							final JsonArray markerArray = jsonElement.getAsJsonArray();

							final int strokeColor = getResources().getColor(R.color.opinion_stroke);
							final int fillColor = getResources().getColor(R.color.opinion_fill);

							for (int i = 0; i < markerArray.size(); i++)
							{
								// Each element must be an object with Center.Lat, Center.Lng and
								// Radius in metres; a missing field makes the Gson accessors fail.
								JsonObject marker = markerArray.get(i).getAsJsonObject();
								JsonObject markerCenter = marker.get("Center").getAsJsonObject();
								CircleOptions options = new CircleOptions();
								options.center(new LatLng(markerCenter.getAsJsonPrimitive("Lat").getAsDouble(),
										markerCenter.getAsJsonPrimitive("Lng").getAsDouble()));
								options.radius(marker.getAsJsonPrimitive("Radius").getAsDouble());
								options.strokeColor(strokeColor);
								options.strokeWidth(DeviceUtils.dpToPx(4));
								options.fillColor(fillColor);
								circles.add(map.addCircle(options));
							}
						}
					}
				}
			};
			mapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			// The list is put into loading state and emptied before new results arrive.
			final OpinionAdapter adapter = (OpinionAdapter) opinionList.list.getAdapter();
			adapter.setLoading(true);
			adapter.clearItems();
			// Tablets reload the separate leader panel; phones restart the opinion request of the
			// combined list.
			if (DeviceUtils.isTablet()) {
				final LeadersAdapter leadersAdapter = (LeadersAdapter) leaderList.list.getAdapter();
				leadersAdapter.reload();
			} else {
				final OpinionAdapter opinionadapter = (OpinionAdapter) opinionList.list.getAdapter();
				if (opinionadapter.showsOpinions()) {
					// An earlier request still in flight is unsubscribed so its results cannot
					// land after the new ones.
					if (opinionadapter.subscription != null) {
						if (!opinionadapter.subscription.isUnsubscribed()) {
							opinionadapter.subscription.unsubscribe();
						}
						opinionadapter.subscription = null;
					}
					final OpinionContext.State state = opinionadapter.opinionContext.state;
					// Results are delivered on the main thread to the adapter's loaded and error
					// actions.
					opinionadapter.subscription = OpinionsApi.getOpinions((int) state.zoom, state.visibleRegion, state.myLocation, state.searchPattern, state.trendFilter, 0)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new OpinionAdapter.OpinionsLoadedAction(opinionadapter), new OpinionAdapter.LoadErrorAction(opinionadapter));
					// The type 2 section is refreshed directly only when it is currently laid out.
					final OpinionAdapter.Section opinionSection = (OpinionAdapter.Section) opinionadapter.recyclerView.findViewHolderForLayoutPosition(opinionadapter.getPositionForType(2));
					if (opinionSection != null) {
						opinionadapter.updateSection(opinionSection);
					}
				}
			}
		}
	}

	/**
	 * The first fix recorded centres the map on it; later fixes only update the stored location.
	 */
	@Override
	public final void onMyLocationChange(final Location location)
	{
		if (opinionContext.state.myLocation == null)
		{
			moveCameraTo(location);
		}
		opinionContext.state.myLocation = location;
	}

	/**
	 * Suggestions for the opinion search: opinion and trend suggestions are merged with the base
	 * types, at most 3 are shown, and a click applies the value as a trend filter.
	 */
	private final class SearchSuggestionAdapter extends SuggestionAdapter
	{
		public SearchSuggestionAdapter(final SearchView searchView)
		{
			super(searchView);
		}

		@Override
		public final List<SuggestionType> getSuggestionTypes()
		{
			return merge(new SuggestionType[]{SuggestionType.Opinions, SuggestionType.Trends}, super.getSuggestionTypes());
		}

		@Override
		protected final int getMaxSuggestions() {
			return 3;
		}

		@Override
		protected final void onSuggestionClick(String value)
		{
			applyFilter(value, null);
		}
	}

	/**
	 * Sets both filter values at once, so a trend filter clears any search pattern and vice versa;
	 * the search box displays the trend value, panels collapse, and the data reloads.
	 */
	private void applyFilter(final String trendID, final String pattern)
	{
		if (leadersPopup != null && leadersPopup.showing) {
			leadersPopup.setShowPopup(false);
		}
		opinionContext.state.searchPattern = pattern;
		opinionContext.state.trendFilter = trendID;
		searchView.setQuery(trendID, false);
		searchView.hideKeyboard();
		collapsePanels();
		reloadOpinions();
	}

	/**
	 * Opens the opinion's article in the reader, which handles its own visibility change.
	 */
	private void openOpinion(final Opinion opinion)
	{
		if (smartFlow != null)
		{
			showToolbar(false);
			smartFlow.openArticle(opinion.articleId);
		}
	}
}
