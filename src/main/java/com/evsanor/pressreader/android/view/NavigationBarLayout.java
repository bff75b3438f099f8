/*
 * Builds the app's navigation drawer around a screen's content frame: on tablets it is a vertical
 * side bar split into top, center and bottom containers, and on phones it is a bottom bar.
 * populateItems creates one ItemHolder per NavItemType, and bindItem gives each holder a behavior
 * that decides visibility and enablement, plus a click handler and an icon. updateLayout shows as
 * many visible items as fit, moves the rest into a "More" popup dialog built from getMoreItems,
 * and shrinks titles until they fit their cells. Connectivity and service-registry callbacks
 * re-run updateLayout on the main handler; the listeners are registered in the constructor and
 * removed on detach. Drawer moves go through MyAnimation so scroll listeners hear every change,
 * and hot-zone state drives badges and an optional SmartFlowPopup.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.CyveVanActivity;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.Newsfeed;
import com.evsanor.pressreader.android.OpinionTrendsActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ServiceRegistry2;
import com.evsanor.pressreader.android.core.UserProfile;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.hotzone.HotZoneController;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.settings.HelpCenterSettings;
import com.evsanor.pressreader.android.localstore.GridMetrics;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowPopup;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowPopup$3;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NavigationBarLayout extends LinearLayout
		implements ConnectivityChecker.RefreshListener, ServiceRegistry2.ServiceListener {
	/**
	 * One holder per NavItemType in enum order, filled by populateItems; updateLayout keeps the
	 * first ones that fit on the bar, so this order decides which items end up in More.
	 */
	List<ItemHolder> navItems = new ArrayList<>();
	/**
	 * The open More popup, or null when none; every dismiss path here that owns the toggle sets it
	 * back to null.
	 */
	public Dialog moreDialog;
	/**
	 * Created lazily by refreshHotZone and released and nulled in onDetachedFromWindow.
	 */
	public SmartFlowPopup smartFlowPopup;
	/**
	 * The single running drawer animation, shared by the X and Y setters; each setter cancels it
	 * first so two animators never drive drawerContainer at once.
	 */
	private ObjectAnimator animator;
	/**
	 * Supplied by the activity through setConnectivityIcon; while it is null,
	 * setConnectivityIconVisibility does nothing.
	 */
	private MenuItem connectivityIcon;
	/**
	 * The child currently at index 0 of contentFrame, kept so setContentLayout can remove it
	 * before adding a replacement.
	 */
	private View contentView;
	/**
	 * Receives the tablet's main items and every phone item (see populateItems).
	 */
	private ViewGroup centerContainer;
	/**
	 * Tablet only: holds the Profile and Exit items.
	 */
	private ViewGroup topContainer;
	/**
	 * Tablet only: holds the Install item.
	 */
	private ViewGroup bottomContainer;
	/**
	 * Hidden in the constructor and not shown again by any code here.
	 */
	private View navigatorSelector;

	private final ViewGroup contentFrame;
	public final ViewGroup drawerContainer;
	/**
	 * The Profile holder, kept apart so updateProfile can set its avatar and title without a
	 * search; populateItems must assign it before binding, because binding Profile calls
	 * updateProfile.
	 */
	private ProfileItemHolder profileItem;
	/**
	 * Optional extra receiver of network changes; it is called after updateLayout has run on the
	 * main handler.
	 */
	private ConnectivityChecker.RefreshListener networkConnectionListener;
	/**
	 * Holds the profile-load subscriptions so onDetachedFromWindow can cancel them before their
	 * callbacks touch detached views.
	 */
	private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
	/**
	 * Target object for the ObjectAnimators below: they set the named
	 * "translationX"/"translationY" property through MyAnimation's setters, which move
	 * drawerContainer and notify scroll listeners.
	 */
	private final MyAnimation translationHelper = new MyAnimation();
	/**
	 * Each is called with this layout after every drawer translation made through
	 * translationHelper.
	 */
	public List<ScrollListener> scrollListeners = new ArrayList<>();
	/**
	 * Base listener with an empty onScroll; users override it to follow the drawer's position.
	 */
	public static class ScrollListener {
		public void onScroll(NavigationBarLayout layout) {

		}
	}

	/**
	 * Inflates the layout, looks up the containers, registers listeners and then builds the items;
	 * populateItems adds views to the containers, so the lookups must come first.
	 */
	public NavigationBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_bar_layout, this);

		navigatorSelector = findViewById(R.id.navigatorSelector);
		navigatorSelector.setVisibility(GONE);
		centerContainer = (ViewGroup) findViewById(R.id.drawer_container_center);
		topContainer = (ViewGroup) findViewById(R.id.drawer_container_top);
		bottomContainer = (ViewGroup) findViewById(R.id.drawer_container_bottom);
		drawerContainer = (ViewGroup) findViewById(R.id.drawer_container);
		contentFrame = (ViewGroup) findViewById(R.id.content_frame);

		// Paired with the removals in onDetachedFromWindow; without them, callbacks would reach a
		// detached view.
		ActivityProvider.App.getServiceRegistry().addListener(this);
		ConnectivityChecker.addListener(this);
		populateItems();

		// Reacts to size changes, such as a rotation, by re-laying out the items and repositioning
		// any open popups.
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// top - bottom is the negated height, so only a change in height passes this test.
				// For example, 0..1920 becoming 0..1080 compares -1920 with -1080; a change in
				// width alone does not.
				if ((top - bottom) != (oldTop - oldBottom)) {
					// Posted so updateLayout runs after the current layout pass, when the new
					// display metrics and view sizes are in place.
					post(new Runnable() {
						@Override
						public void run() {
							updateLayout();

							// An open More popup was positioned for the old layout, so it is
							// closed and rebuilt 200 ms later at the new position.
							if (NavigationBarLayout.this.moreDialog != null && NavigationBarLayout.this.moreDialog.isShowing()) {
								MainHandler.getInstance();
								MainHandler.mainHandler.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												if (NavigationBarLayout.this.moreDialog != null && NavigationBarLayout.this.moreDialog.isShowing()) {
													NavigationBarLayout.this.moreDialog.dismiss();
												}

												// Builds the same transparent, cancelable popup as
												// the More item's click handler, owned by the
												// hosting activity.
												NavigationBarLayout.this.moreDialog = new Dialog(ActivityProvider.getActivity(getContext()), R.style.Popup_Transparent_NoActionBar);
												NavigationBarLayout.this.moreDialog.setCancelable(true);
												NavigationBarLayout.this.moreDialog.setCanceledOnTouchOutside(true);
												NavigationBarLayout.this.moreDialog.setOwnerActivity(ActivityProvider.getActivity(getContext()));
												View popupView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_popup, null);
												// A tap anywhere on the popup's root view closes it
												// and clears the field.
												popupView.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														if (NavigationBarLayout.this.moreDialog != null && NavigationBarLayout.this.moreDialog.isShowing()) {
															NavigationBarLayout.this.moreDialog.dismiss();
															moreDialog = null;
														}
													}
												});

												// A snapshot of the items hidden from the bar when
												// the popup is built; the list does not follow later
												// layout changes while it is open.
												final List<NavItemType> moreItems = getMoreItems();
												final RecyclerView list = (RecyclerView) popupView.findViewById(R.id.list);
												// Orientation 1 is LinearLayoutManager.VERTICAL, so
												// the hidden items stack in a column, not reversed.
												list.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
												list.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
													@Override
													public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
														// Passing drawerContainer with attach set to false
														// only gives the row layout params; the RecyclerView
														// itself attaches the row.
														return new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_list_item_horizontal, drawerContainer, false));
													}

													@Override
													public void onBindViewHolder(ItemHolder holder, int position) {
														// fromAdapter set to true skips the phone bar's icon
														// sizing, so popup rows keep their horizontal
														// layout's sizes.
														bindItem(holder, moreItems.get(position), true);
													}

													@Override
													public int getItemCount() {
														return moreItems.size();
													}
												});

												// The bar's own More holder; on tablets it anchors
												// the popup's vertical position.
												ItemHolder moreItem = NavigationBarLayout.this.findItem(NavItemType.More);
												View more = popupView.findViewById(R.id.content);

												// On tablets the popup content is pinned to the
												// bottom and lifted by a margin that lines it up
												// with the More item.
												if (DeviceUtils.isTablet()) {
													((RelativeLayout.LayoutParams) more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

													Rect moreItemRect = new Rect();
													Rect parentRect = new Rect();
													// Fills in the two rects that the bottom margin
													// below is computed from.
													FormFieldHelper.getVisibleRects(moreItem.itemView, moreItemRect, parentRect);

													((RelativeLayout.LayoutParams) more.getLayoutParams()).bottomMargin = parentRect.bottom - moreItemRect.bottom - parentRect.top - DeviceUtils.dpToPx(56);
													// Shifts the popup right by the side bar width less
													// 5 dp, so it sits beside the bar rather than over
													// it.
													more.setTranslationX(GridMetrics.getSideBarWidth() - DeviceUtils.dpToPx(5));
												} else {
													((RelativeLayout.LayoutParams) more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
													((RelativeLayout.LayoutParams) more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
													// On phones it sits at the bottom right, with bottom
													// padding equal to the bar height so it stays above
													// the bar.
													more.setPadding(0, 0, DeviceUtils.dpToPx(10), GridMetrics.getBottomBarHeight());
												}

												NavigationBarLayout.this.moreDialog.setContentView(popupView);

												NavigationBarLayout.this.moreDialog.show();
											}
										}, 200
								);
							}

							// A showing SmartFlowPopup gets a SmartFlowPopup$3 task for itself
							// posted 250 ms later, after the new layout settles.
							if (NavigationBarLayout.this.smartFlowPopup != null) {
								SmartFlowPopup popup = NavigationBarLayout.this.smartFlowPopup;
								if (popup.isShowing()) {
									MainHandler.getInstance();
									MainHandler.mainHandler.postDelayed(new SmartFlowPopup$3(popup), 250);
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * The drawer's vertical offset: 0 when the bar is fully shown, and the bottom bar height when
	 * it is pushed out (see getAnimationTargetY).
	 */
	public float getContainerY() {
		return drawerContainer.getTranslationY();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels pending profile loads, unregisters both listeners and releases the hot-zone
		// popup before the view leaves the window.
		subscriptions.clear();

		ConnectivityChecker.removeListener(this);
		ActivityProvider.App.getServiceRegistry().removeListener(this);

		if (smartFlowPopup != null) {
			smartFlowPopup.release();
			smartFlowPopup = null;
		}

		super.onDetachedFromWindow();
	}

	@Override
	public final void onConnectionStateChanged() {
		MainHandler.getInstance();
		MainHandler.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				updateLayout();
			}
		});
	}

	@Override
	public final void onNetworkConnectionChanged(final boolean connected) {
		MainHandler.getInstance();
		MainHandler.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				updateLayout();

				if (networkConnectionListener != null) {
					networkConnectionListener.onNetworkConnectionChanged(connected);
				}
			}
		});
	}

	/**
	 * Configures a holder for one type, returning the same holder. It resets the behavior to the
	 * always-visible, always-enabled default, sets the per-type behavior, click handler, icon and
	 * title, then records the type and refreshes colors and enablement. fromAdapter marks rows
	 * built for the More popup.
	 */
	private ItemHolder bindItem(final ItemHolder h, final NavItemType type, boolean fromAdapter) {
		// Phone bar items only: the Profile avatar gets 27 dp with a 2 dp title gap, and the other
		// icons get 25 dp with a 4 dp gap. For example, at density 3 that is 81 px against 75 px.
		if (!DeviceUtils.isTablet() && !fromAdapter) {
			int iconSize, topMargin;
			if (type.equals(NavItemType.Profile)) {
				iconSize = DeviceUtils.dpToPx(27);
				topMargin = DeviceUtils.dpToPx(2);
			} else {
				iconSize = DeviceUtils.dpToPx(25);
				topMargin = DeviceUtils.dpToPx(4);
			}
			ViewGroup.LayoutParams param = h.iconView.getLayoutParams();
			h.iconView.getLayoutParams().height = iconSize;
			param.width = iconSize;

			((ViewGroup.MarginLayoutParams)h.titleView.getLayoutParams()).topMargin = topMargin;
		}

		// The default behavior stays for Downloaded, Settings and More, so they are always visible
		// and enabled.
		h.behavior = new ItemBehavior();
		h.itemView.setEnabled(true);
		// The type is stored on the view as its tag.
		h.itemView.setTag(type);
		switch (type) {
			case HomeFeed:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().newsfeedEnabled;
					}

					@Override
					public boolean isEnabled() {
						// Needs a connection, a non-empty service list, an unrestricted registry
						// and an activated active service (see isUserEligible).
						return isUserEligible();
					}
				};

				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getNewsfeedIntent(SmartFlowSection.SectionType.TopNews)
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_homefeed);
				h.titleView.setText(R.string.newsfeed);
				break;
			case Publications:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isEnabled() {
						// Publications is enabled only while connected with at least one
						// registered service; it does not depend on the active service.
						return hasOfflineContent();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getLocalStoreIntent()
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_publications);
				h.titleView.setText(R.string.publications);
				break;
			case Profile:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().isAccountsEnabled();
					}

					@Override
					public boolean isEnabled() {
						return isUserEligible();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getProfileIntent()
						);
					}
				});
				// Profile's icon and title come from updateProfile, which writes to the
				// profileItem field rather than to h.
				updateProfile();
				break;
			case Downloaded:
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getMyLibraryIntent()
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_downloaded);
				h.titleView.setText(R.string.downloaded);
				break;
			case Bookmarks:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						// Bookmarks shows only when the config enables it and
						// DeviceUtils.screenSize is at least 3.
						return ActivityProvider.App.getConfig().bookmarksEnabled && DeviceUtils.screenSize>=3;
					}

					@Override
					public boolean isEnabled() {
						return isUserEligible();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getNewsfeedIntent(SmartFlowSection.SectionType.Bookmarks)
						);
					}
				});

				h.iconView.setImageResource(R.drawable.lm_mybookmarks);
				h.titleView.setText(R.string.bookmarks);
				break;
			case Monitors:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().monitorsEnabled;
					}

					@Override
					public boolean isEnabled() {
						return isUserEligible();
					}
				};

				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getNewsfeedIntent(SmartFlowSection.SectionType.Monitors)
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_mytopics);
				h.titleView.setText(R.string.monitors);
				break;
			case CyveVan:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().cyveVanEnabled;
					}

					@Override
					public boolean isEnabled() {
						return isUserEligible();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						navigateTo(IntentFactory.getCyveVanIntent());
					}
				});
				h.iconView.setImageResource(R.drawable.i_hotspot);
				h.titleView.setText(R.string.hotspothub_title);
				// Shows the badge from the hot-zone state at bind time; updateHotZone later also
				// requires a connection before showing it.
				h.setBadgeVisible(ActivityProvider.App.getHotZoneController().state == HotZoneController.HotZoneState.Active);
				break;
			case Opinions:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().opinionTrendsEnabled;
					}

					@Override
					public boolean isEnabled() {
						return isUserEligible();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getOpinionTrendsIntent()
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_opiniontrends);
				h.titleView.setText(R.string.opinion_trends);
				break;
			case Accounts:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().isAccountsEnabled();
					}

					@Override
					public boolean isEnabled() {
						// Accounts stays usable offline as long as the registry lists any service.
						return ConnectivityChecker.isConnected() || !ServiceRegistry.getServices().isEmpty();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getAccountsIntent()
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_myaccounts);
				h.titleView.setText(R.string.my_account);
				break;
			case Settings:
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getSettingsIntent()
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_settings);
				h.titleView.setText(R.string.main_settings);
				break;
			case About:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						ActivityProvider.App.getIntentFactory();
						// About shows only when the intent factory supplies an intent and the app
						// is not in embedded mode; its click uses the same factory call.
						return IntentFactory.getAboutIntent() != null && !ActivityProvider.App.getConfig().embeddedMode;
					}

					@Override
					public boolean isEnabled() {
						return ConnectivityChecker.isConnected() && !ActivityProvider.App.getServiceRegistry().isRestricted();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getAboutIntent()
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_aboutus);
				h.titleView.setText(R.string.about_us);
				break;
			case Blog:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						ActivityProvider.App.getIntentFactory();
						return IntentFactory.getBlogIntent() != null && !ActivityProvider.App.getConfig().embeddedMode;
					}

					@Override
					public boolean isEnabled() {
						return ConnectivityChecker.isConnected() && !ActivityProvider.App.getServiceRegistry().isRestricted();
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getBlogIntent()
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_blog);
				h.titleView.setText(R.string.blog);
				break;
			case HelpCenter:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().helpCenterEnabled;
					}

					@Override
					public boolean isEnabled() {
						// Help Center also needs a non-empty URL from HelpCenterSettings.
						return isUserEligible() && !TextUtils.isEmpty(HelpCenterSettings.instance.getUrl(null));
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityProvider.App.getIntentFactory();
						NavigationBarLayout.this.navigateTo(
								IntentFactory.getHelpCenterIntent(null)
						);
					}
				});
				h.iconView.setImageResource(R.drawable.lm_help);
				h.titleView.setText(R.string.help_center);
				break;
			case Exit:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						return ActivityProvider.App.getConfig().exitItemEnabled;
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes any open popup, then sends the "PR.SDK_EXIT_APP" action through
						// LocalBroadcastManager; whatever exits the app listens for it elsewhere.
						dismissMoreDialog();

						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("PR.SDK_EXIT_APP"));
					}
				});
				h.iconView.setImageResource(R.drawable.ic_m_sdk_exit);
				// The Exit title is a config string rather than a string resource.
				h.titleView.setText(ActivityProvider.App.getConfig().exitItemTitle);
				break;
			case Install:
				h.behavior = new ItemBehavior() {
					@Override
					public boolean isVisible() {
						// Install shows only when accounts are disabled and the config does not
						// hide it.
						return !ActivityProvider.App.getConfig().isAccountsEnabled() && !ActivityProvider.App.getConfig().installHidden;
					}
				};
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissMoreDialog();

						// Opens the install link from string resources with ACTION_VIEW, so the
						// system picks the handling app.
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(
								Uri.parse(getContext().getString(R.string.install_fullversion_link))
						);
						getContext().startActivity(intent);
					}
				});
				h.iconView.setImageResource(R.mipmap.ic_launcher);
				h.titleView.setText(R.string.install_fullversion);
				break;
			case More:
				h.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The More item toggles: a tap while the popup is showing closes it;
						// otherwise a fresh popup is built with the same layout and placement as
						// in the constructor's resize handler.
						if (NavigationBarLayout.this.moreDialog != null && NavigationBarLayout.this.moreDialog.isShowing()) {
							NavigationBarLayout.this.moreDialog.dismiss();
							moreDialog = null;
						} else {
							if (NavigationBarLayout.this.moreDialog != null && NavigationBarLayout.this.moreDialog.isShowing()) {
								NavigationBarLayout.this.moreDialog.dismiss();
							}

							NavigationBarLayout.this.moreDialog = new Dialog(ActivityProvider.getActivity(getContext()), R.style.Popup_Transparent_NoActionBar);
							NavigationBarLayout.this.moreDialog.setCancelable(true);
							NavigationBarLayout.this.moreDialog.setCanceledOnTouchOutside(true);
							NavigationBarLayout.this.moreDialog.setOwnerActivity(ActivityProvider.getActivity(getContext()));
							View popupView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_popup, null);
							popupView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (NavigationBarLayout.this.moreDialog != null && NavigationBarLayout.this.moreDialog.isShowing()) {
										NavigationBarLayout.this.moreDialog.dismiss();
										moreDialog = null;
									}
								}
							});

							// A snapshot taken at open time; each row is bound with fromAdapter
							// set to true.
							final List<NavItemType> moreItems = getMoreItems();
							final RecyclerView list = (RecyclerView) popupView.findViewById(R.id.list);
							list.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
							list.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
								@Override
								public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
									return new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_list_item_horizontal, drawerContainer, false));
								}

								@Override
								public void onBindViewHolder(ItemHolder holder, int position) {
									bindItem(holder, moreItems.get(position), true);
								}

								@Override
								public int getItemCount() {
									return moreItems.size();
								}
							});

							ItemHolder moreItem = NavigationBarLayout.this.findItem(NavItemType.More);
							View more = popupView.findViewById(R.id.content);
							// The tablet placement uses the same margin formula and side-bar shift
							// as the resize handler; phones pin the popup bottom-right above the
							// bar.
							if (DeviceUtils.isTablet()) {
								((RelativeLayout.LayoutParams) more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

								Rect moreItemRect = new Rect();
								Rect parentRect = new Rect();
								FormFieldHelper.getVisibleRects(moreItem.itemView, moreItemRect, parentRect);

								((RelativeLayout.LayoutParams) more.getLayoutParams()).bottomMargin = parentRect.bottom - moreItemRect.bottom - parentRect.top - DeviceUtils.dpToPx(56);
								more.setTranslationX(GridMetrics.getSideBarWidth() - DeviceUtils.dpToPx(5));
							} else {
								((RelativeLayout.LayoutParams) more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
								((RelativeLayout.LayoutParams) more.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
								more.setPadding(0, 0, DeviceUtils.dpToPx(10), GridMetrics.getBottomBarHeight());
							}

							NavigationBarLayout.this.moreDialog.setContentView(popupView);

							NavigationBarLayout.this.moreDialog.show();
						}
					}
				});
				h.iconView.setImageResource(R.drawable.lm_more);
				h.titleView.setText(R.string.navigation_more);
				break;
		}
		// Set after the switch because most cases replace h.behavior with a new object;
		// refreshItem and the type lookups read it from here.
		h.behavior.type = type;
		refreshItem(h);
		return h;
	}

	/**
	 * Colors and enables one holder. It is selected when it matches the active screen, or when it
	 * is More and the active screen is one of the items hidden in More. Disabled items use the
	 * disabled color only when not selected, so a selected item keeps the selected color even
	 * while disabled.
	 */
	private void refreshItem(ItemHolder h) {
		NavItemType activeType = getActiveType();
		boolean selected = activeType.equals(h.behavior.type);
		// The "More" item counts as selected when the active screen is one of its hidden items.
		if (!selected && h.behavior.type.equals(NavItemType.More)) {
			for (NavItemType moreType : getMoreItems()) {
				if (activeType.equals(moreType)) {
					selected = true;
					break;
				}
			}
		}

		int color = getResources().getColor(selected ? R.color.navigation_text_color_selected : R.color.menu_list_item_text2);
		boolean enabled = h.behavior.isEnabled();
		if (!selected && !enabled) {
			color = getResources().getColor(R.color.navigation_text_color_disabled);
		}

		// The Profile icon is an avatar image, so it is dimmed to half alpha when disabled and
		// marked activated when selected instead of being tinted.
		if (h.behavior.type.equals(NavItemType.Profile)) {
			((ProfileItemHolder) h).iconView.setAlpha(enabled ? 1f : 0.5f);
			h.iconView.setActivated(selected);
		} else {
			// SRC_ATOP paints the color over the icon's opaque pixels only, which tints the glyph
			// while keeping its shape.
			h.iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		}

		// The text appearance is reapplied only on the first refresh, when both Booleans are null,
		// or when selection or enablement changed.
		if (h.lastSelected == null || (h.lastSelected != selected)
				|| h.lastEnabled == null || (h.lastEnabled != enabled)) {
			h.lastSelected = selected;
			h.lastEnabled = enabled;

			if (h.lastEnabled) {
				h.titleView.setTextAppearance(getContext(), selected ? R.style.NavigationListItemSelected : R.style.NavigationListItem);
			} else {
				h.titleView.setTextAppearance(getContext(), R.style.NavigationListItemDisabled);
			}
		}
		h.itemView.setEnabled(enabled);
	}

	/**
	 * Closes and forgets the popup; it does nothing when none is showing.
	 */
	private void dismissMoreDialog() {
		if (moreDialog != null && moreDialog.isShowing()) {
			moreDialog.dismiss();
			moreDialog = null;
		}
	}

	/**
	 * Launches a navigation target from the current activity. Re-choosing the current screen only
	 * calls onNavigationReselected, and leaving MyLibrary turns off its edit mode. The intent must
	 * carry a component, since its class name is compared with the activity's.
	 */
	private void navigateTo(Intent intent) {
		dismissMoreDialog();

		Context c = ActivityProvider.getActivity(getContext());
		if (c instanceof NavigationActivity) {
			// The canonical name matches the component's class name for a top-level activity
			// class, so this detects a tap on the screen already showing.
			if (c.getClass().getCanonicalName().equals(intent.getComponent().getClassName())) {
				((NavigationActivity) c).onNavigationReselected();
				return;
			} else if(c instanceof MyLibrary) {
				((MyLibrary) c).setEditMode(false);
			}
		}
		c.startActivity(intent);

		// Activities marked with FinishOnNavigate are finished after the launch, so they do not
		// stay on the back stack.
		if (c.getClass().isAnnotationPresent(FinishOnNavigate.class)) {
			ActivityProvider.getActivity(c).finish();
		}
	}

	/**
	 * Recomputes which items fit on the bar, sizes the cells, shows or hides More, fits the title
	 * size and refreshes badges. It runs after size and connectivity changes.
	 */
	public final void updateLayout() {
		Display display = ((WindowManager) ActivityProvider.getActivity(getContext()).getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Tablet capacity is (height - 160 dp) / 80 dp + 1; at density 2 with a height of 1600 px
		// that gives (1600 - 320) / 160 + 1 = 9. Phone capacity is min(4, width / 70 dp); at 1080
		// px and density 3 that gives min(4, 5) = 4.
		int maxItemsCount = DeviceUtils.isTablet() ? (int) ((metrics.heightPixels - DeviceUtils.dpToPx(80) * 2) * 1.f / DeviceUtils.dpToPx(80)) + 1 : Math.min(4, (int) (metrics.widthPixels * 1.f / DeviceUtils.dpToPx(70)));
		List<ItemHolder> visibleItems = new ArrayList<>();
		// Walks the items in enum order and shows each visible item until the capacity is reached;
		// visible items after that are hidden and land in getMoreItems.
		for (int i = 0; i < navItems.size(); i++) {
			ItemHolder item = navItems.get(i);
			if (item.behavior.type.equals(NavItemType.Profile)) {
				// The profile avatar and title are refreshed before refreshItem recolors the item.
				updateProfile();
			}
			refreshItem(item);
			item.itemView.setVisibility(visibleItems.size() < maxItemsCount && item.behavior.isVisible() ? View.VISIBLE : View.GONE);
			// More is always counted so the cell widths reserve its slot. For example, four shown
			// items plus More on a 1080 px phone give cells of 1080 / 5 = 216 px.
			if (item.itemView.getVisibility() == View.VISIBLE || item.behavior.type.equals(NavItemType.More)) {
				visibleItems.add(item);
			}
		}

		// Phones give every item, including hidden ones, an equal share of the screen width; on
		// tablets the widths come from the layout.
		for (int i = 0; i < navItems.size(); i++) {
			ItemHolder item = navItems.get(i);
			if (!DeviceUtils.isTablet()) {
				item.itemView.getLayoutParams().width = (int) (metrics.widthPixels * 1.f / visibleItems.size());
			}
		}

		// More appears only when at least one visible item was pushed off the bar; its visibility
		// set in the loop above is overwritten here.
		boolean showMore = !getMoreItems().isEmpty();
		for (int i = 0; i < navItems.size(); i++) {
			if (navItems.get(i).behavior.type.equals(NavItemType.More)) {
				navItems.get(i).itemView.setVisibility(showMore ? View.VISIBLE : View.GONE);
				refreshItem(navItems.get(i));
				break;
			}
		}

		// An open popup with nothing left to list is closed.
		if (this.moreDialog != null && this.moreDialog.isShowing() && !showMore) {
			this.moreDialog.dismiss();
			this.moreDialog = null;
		}

		int cellWidth;
		if (DeviceUtils.isTablet()) {
			cellWidth = GridMetrics.getSideBarWidth();
		} else {
			// The same per-cell width is applied again to only the counted items and is also used
			// for text fitting below.
			cellWidth = (int) (metrics.widthPixels * 1.f / visibleItems.size());

			for (int i = 0; i < visibleItems.size(); i++) {
				visibleItems.get(i).itemView.getLayoutParams().width = cellWidth;
			}
		}

		// Shrink the titles until every one of them fits its cell.
		float textSize = 15;
		// Tries 15, 14, 13 and so on down to 1, and stops at the first size where every title
		// fits. If none fits, the loop ends at 0, leaving the last tried size set.
		while (textSize > 0 && !fitTextSize(visibleItems, textSize, cellWidth)) {
			textSize--;
		}

		// Badges are refreshed last because the More badge depends on the hidden list just
		// computed.
		updateHotZone(ActivityProvider.App.getHotZoneController().state, false);
	}

	/**
	 * Checks whether every non-empty title fits its cell at this size, with 5 dp of margin on each
	 * side. For example, a 216 px cell at density 3 leaves 186 px. It returns false at the first
	 * title that is too wide, leaving that size applied; on success it applies the size to all
	 * items.
	 */
	private static boolean fitTextSize(List<ItemHolder> visibleItems, float textSize, int cellWidth) {
		for (ItemHolder item : visibleItems) {
			if (TextUtils.isEmpty(item.titleView.getText())) continue;

			item.titleView.setTextSize(textSize);

			// The size is set before measuring so the paint uses it; the concatenation turns the
			// CharSequence into a String for measureText.
			float width = item.titleView.getPaint().measureText("" + item.titleView.getText());
			if (width > (cellWidth - DeviceUtils.dpToPx(5) * 2)) return false;
		}

		for (ItemHolder item : visibleItems) {
			item.titleView.setTextSize(textSize);
		}

		return true;
	}

	/**
	 * Lists the types that are hidden on the bar but whose behavior says visible, excluding More.
	 * It reads current view visibility, so the result follows the last updateLayout.
	 */
	final List<NavItemType> getMoreItems() {
		List<NavItemType> moreItems = new ArrayList<>();
		for (int i = 0; i < navItems.size(); i++) {
			ItemHolder item = navItems.get(i);
			if (!NavItemType.More.equals(item.behavior.type) && item.itemView.getVisibility() != View.VISIBLE && item.behavior.isVisible()) {
				moreItems.add(item.behavior.type);
			}
		}
		return moreItems;
	}

	/**
	 * Maps the hosting activity to its item; a Newsfeed maps by its mode, falling back to
	 * HomeFeed. Any other activity returns More, which makes the More item show as selected.
	 */
	private NavItemType getActiveType() {
		Activity act = ActivityProvider.getActivity(getContext());

		if (act instanceof LocalStore) return NavItemType.Publications;
		else if (act instanceof MyLibrary) return NavItemType.Downloaded;
		else if (act instanceof Newsfeed) {
			Newsfeed nf = (Newsfeed) act;
			SmartFlowSection.SectionType sec = nf.mode;
			if (SmartFlowSection.SectionType.TopNews.equals(sec)) return NavItemType.HomeFeed;
			else if (SmartFlowSection.SectionType.Bookmarks.equals(sec)) return NavItemType.Bookmarks;
			else if (SmartFlowSection.SectionType.Monitors.equals(sec)) return NavItemType.Monitors;
			else if (SmartFlowSection.SectionType.Profile.equals(sec)) return NavItemType.Profile;
			else return NavItemType.HomeFeed;
		}
		else if (act instanceof OpinionTrendsActivity) return NavItemType.Opinions;
		else if (act instanceof CyveVanActivity) return NavItemType.CyveVan;

		return NavItemType.More;
	}

	/**
	 * Rebuilds navItems with one holder per type in enum order. On tablets Profile and Exit go to
	 * the top container, Install to the bottom and the rest to the center; on phones everything
	 * goes in the center at the bar height.
	 */
	private void populateItems() {
		navItems.clear();
		LayoutInflater inf = LayoutInflater.from(getContext());
		for (NavItemType t : NavItemType.values()) {
			ItemHolder h;
			if (t.equals(NavItemType.Profile)) {
				// Assigned before bindItem because binding Profile calls updateProfile, which
				// writes to profileItem.
				profileItem = new ProfileItemHolder(inf.inflate(R.layout.drawer_profile_small, null));
				h = profileItem;
			} else {
				h = new ItemHolder(inf.inflate(R.layout.navigation_list_item, null));
			}
			bindItem(h, t, false);

			if (DeviceUtils.isTablet()) {
				if (NavItemType.Profile.equals(t)) {
					topContainer.addView(h.itemView);
				} else if (NavItemType.Exit.equals(t)) {
					topContainer.addView(h.itemView);
				} else if (NavItemType.Install.equals(t)) {
					bottomContainer.addView(h.itemView);
				} else {
					centerContainer.addView(h.itemView);
				}
			} else {
				// The view is added before its height is set: views inflated with a null root have
				// no layout params until addView supplies defaults.
				centerContainer.addView(h.itemView);
				h.itemView.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);
				h.itemView.findViewById(R.id.content).getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);
			}

			navItems.add(h);
		}

		// Sets the badges once the CyveVan and More holders exist.
		updateHotZone(ActivityProvider.App.getHotZoneController().state, false);
	}

	public void setContentLayout(int layoutId) {
		setContentLayout(LayoutInflater.from(getContext()).inflate(layoutId, null));
	}

	/**
	 * Puts the content at index 0 of the frame, so it draws beneath the frame's other children,
	 * after removing any earlier content view.
	 */
	public void setContentLayout(View v) {
		if (contentView != null) contentFrame.removeView(contentView);
		contentView = v;
		contentFrame.addView(v, 0);
	}

	public void setConnectivityIcon(MenuItem icon) {
		connectivityIcon = icon;
		setConnectivityIconVisibility();
	}

	/**
	 * Shows the icon when offline, or when online with an unrestricted registry and no activated
	 * active service; it does nothing without an icon or in embedded mode.
	 */
	public void setConnectivityIconVisibility() {
		if (connectivityIcon == null || ActivityProvider.App.getConfig().embeddedMode)
			return;

		connectivityIcon.setVisible(
				!ConnectivityChecker.isConnected() || (
						!ActivityProvider.App.getServiceRegistry().isRestricted()
								&& (ServiceRegistry.getActiveService() == null || !ServiceRegistry.getActiveService().isActivated())
				)
		);
	}

	public void setNetworkConnectionListener(ConnectivityChecker.RefreshListener networkConnectionListener) {
		this.networkConnectionListener = networkConnectionListener;
	}

	/**
	 * The snap target for the phone bar: it stays where it is at exactly 0 or at the bar height.
	 * Otherwise it goes to the bar height once at least half hidden, or else back to 0. With a 168
	 * px bar, 100 snaps to 168 and 50 snaps to 0.
	 */
	private float getAnimationTargetY() {
		float targetY = 0;
		if (drawerContainer.getTranslationY() == 0 || drawerContainer.getTranslationY() == GridMetrics.getBottomBarHeight()) {
			targetY = drawerContainer.getTranslationY();
		} else if (!(Math.abs(drawerContainer.getTranslationY()) < Math.abs(GridMetrics.getBottomBarHeight() / 2.f))) {
			targetY = GridMetrics.getBottomBarHeight();
		}

		return targetY;
	}

	/**
	 * Clamps the horizontal offset to the range from -sideBarWidth to 0 after cancelling any
	 * running animation. With a 240 px side bar, -300 becomes -240 and 20 becomes 0. Animated
	 * moves start from the current translation.
	 */
	public final void setDrawerTranslationX(final float translationX, boolean animated) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}

		final float value = Math.min(0, Math.max(translationX, -GridMetrics.getSideBarWidth()));

		if (animated) {
			animator = ObjectAnimator.ofFloat(translationHelper, "translationX", drawerContainer.getTranslationX(), value);
			animator.start();
		} else {
			translationHelper.setTranslationX(value);
		}
	}

	/** The old screens move the bar along with their sliding panel: the drawer's horizontal translation. */
	public final void setTranslationX(float translationX, boolean animated) {
		setDrawerTranslationX(translationX, animated);
	}

	/** Sets the drawer's vertical translation (0 shows the whole bar). */
	public final void setTranslationY(float translationY, boolean animated) {
		// A running animation is cancelled and any pending snap is removed so it cannot override
		// this position; the value is not clamped.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		MainHandler.getInstance();
		MainHandler.mainHandler.removeCallbacks(restoreTranslationTask);
		if (animated) {
			animator = ObjectAnimator.ofFloat(translationHelper, "translationY", drawerContainer.getTranslationY(), translationY);
			animator.start();
		} else {
			translationHelper.setTranslationY(translationY);
		}
	}

	/** The offset of the bar that follows a sliding panel, as {@link #setTranslationX(float, boolean)}. */
	public final void setOffset(float offset, boolean animated) {
		setDrawerTranslationX(offset, animated);
	}

	/**
	 * On tablets, true when the side bar is not shifted. On phones, true when the snap target is
	 * 0, that is, when the bar is shown or less than half hidden.
	 */
	public final boolean isDrawerAtRest() {
		if (DeviceUtils.isTablet()) {
			return drawerContainer.getTranslationX() == 0;
		} else {
			return (getAnimationTargetY() == 0.f);
		}
	}

	/**
	 * Moves the bar by a delta, for example while content scrolls, keeping the result between 0
	 * and the bar height. With a 168 px bar at 100, a delta of 100 gives 168. With animated set,
	 * the bar jumps back to 0 instead.
	 */
	public final void moveDrawerY(float y, boolean animated) {
		if (animator != null) {
			animator.cancel();
		}

		MainHandler.getInstance();
		MainHandler.mainHandler.removeCallbacks(restoreTranslationTask);

		int threhold = GridMetrics.getBottomBarHeight();
		float value = Math.max(0, Math.min(drawerContainer.getTranslationY() + y, GridMetrics.getBottomBarHeight()));

		// Any running animator was cancelled above but the field keeps it, so the restore task
		// below checks isRunning rather than null.
		translationHelper.setTranslationY(!animated ? value : 0);
		// Each call removes the pending restore task first, so a bar left off zero snaps only 500
		// ms after the moves stop.
		if (drawerContainer.getTranslationY() != 0 && drawerContainer.getTranslationY() != -threhold) {
			MainHandler.getInstance();
			MainHandler.mainHandler.postDelayed(restoreTranslationTask, 500);
		}
	}

	/**
	 * Phone only: animates the bar to its snap target unless it is already there or another
	 * animation is running.
	 */
	private Runnable restoreTranslationTask = new Runnable() {
		@Override
		public void run() {
			MainHandler.getInstance();
			MainHandler.mainHandler.removeCallbacks(restoreTranslationTask);

			if (!DeviceUtils.isTablet()) {
				float targetY = getAnimationTargetY();

				if (drawerContainer.getTranslationY() != targetY && (animator == null || !animator.isRunning())) {
					if (animator != null) animator.cancel();

					animator = ObjectAnimator.ofFloat(translationHelper, "translationY", drawerContainer.getTranslationY(), targetY);
					animator.start();
				}
			}
		}
	};

	@Keep
	private class MyAnimation {
		private void notifyScroll() {
			for (ScrollListener l : scrollListeners) l.onScroll(NavigationBarLayout.this);
		}
		public void setTranslationX(float translationX) {
			drawerContainer.setTranslationX(translationX);
			notifyScroll();
		}

		public void setTranslationY(float translationY) {
			drawerContainer.setTranslationY(translationY);
			notifyScroll();
		}
	}

	/**
	 * Shows the placeholder and a sign-in title when there is no authorized active service;
	 * otherwise it shows the service's avatar and the channel title. For an eligible, authorized
	 * user it then loads the profile on the io scheduler. On the main thread it sets the avatar
	 * again if the activity is still alive.
	 */
	private void updateProfile() {
		final Service service = ServiceRegistry.getActiveService();
		if (service == null || !service.isAuthorized()) {
			profileItem.setAvatar(null);
			profileItem.titleView.setText(R.string.sing_in);
		} else {
			profileItem.setAvatarUrl(service.getAvatarUrl());
			profileItem.titleView.setText(R.string.channel);
		}

		if (service != null && NavigationBarLayout.isUserEligible() && service.isAuthorized()) {
			subscriptions.add(
					Observable.create(new Observable.OnSubscribe<UserProfile>() {
						@Override
						public void call(final Subscriber<? super UserProfile> subscriber) {
							// ProfileApi.loadProfile runs off the main thread here; the subscriber
							// receives one value and then completes.
							subscriber.onNext(ProfileApi.loadProfile(service, false));
							subscriber.onCompleted();
						}
					})
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(
									new Action1<UserProfile>() {
										@Override
										public void call(UserProfile profile) {
											Activity activity = ActivityProvider.getActivity(getContext());
											// The result is ignored once the activity is gone or
											// finishing, so a late load does not touch a finished
											// screen.
											if (activity == null || activity.isFinishing()) return;

											if (profile != null) {
												profileItem.setAvatarUrl(service.getAvatarUrl());
											}
										}
									},
									new Action1<Throwable>() {
										@Override
										public void call(Throwable t0) {
											// Load failures are only printed; the avatar already
											// set above stays.
											t0.printStackTrace();
										}
									}
							)
			);
		}
	}

	/**
	 * Returns the account name string from resources; the preceding config call does not affect
	 * the result.
	 */
	protected String getDefaultAccountName() {
		ActivityProvider.App.getConfig();
		return getResources().getString(R.string.pressreader_account);
	}

	/**
	 * Default behavior: always visible and always enabled. bindItem sets type after the switch and
	 * subclasses it per item.
	 */
	class ItemBehavior {
		public NavItemType type;

		public boolean isVisible() {
			return true;
		}

		public boolean isEnabled() {
			return true;
		}
	}

	private final class ProfileItemHolder extends ItemHolder {
		public ProfileItemHolder(View v) {
			super(v);

			// Starts with the channel title; updateProfile replaces it depending on authorization.
			titleView.setText(ActivityProvider.App.getString(R.string.channel));
		}

		/**
		 * A null bitmap shows the user_photo placeholder instead of leaving the icon empty.
		 */
		public final void setAvatar(Bitmap bitmap) {
			if (bitmap != null) {
				iconView.setImageBitmap(bitmap);
			} else {
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.user_photo));
			}
		}

		/** The account's avatar image from its address (the placeholder photo while it loads or when there is none). */
		public final void setAvatarUrl(String url) {
			if (url == null) {
				setAvatar(null);
			} else {
				com.bumptech.glide.Glide.with(iconView).load(url).placeholder(R.drawable.user_photo).into(iconView);
			}
		}
	}

	/**
	 * Returns the first holder of that type, or null when navItems has none, as before
	 * populateItems runs.
	 */
	private ItemHolder findItem(NavItemType type) {
		for (ItemHolder item : navItems) {
			if (item.behavior.type.equals(type)) return item;
		}

		return null;
	}

	/**
	 * View holder used both for bar items and for the More popup's RecyclerView rows.
	 */
	class ItemHolder extends RecyclerView.ViewHolder {
		public ItemBehavior behavior;
		/**
		 * Null until the first refreshItem, which forces the first text appearance to be applied.
		 */
		Boolean lastSelected, lastEnabled;

		public TextView titleView;
		public ImageView iconView, badgeView;
		public View selectorView;

		public ItemHolder(View v) {
			super(v);

			titleView = (TextView) v.findViewById(R.id.title);
			iconView = (ImageView) v.findViewById(R.id.image);
			badgeView = (ImageView) v.findViewById(R.id.imageRight);
			// Picks the vertical selector on tablets and the horizontal one on phones.
			selectorView = v.findViewById(DeviceUtils.isTablet() ? R.id.navigatorSelectorVertical : R.id.navigatorSelectorHorizontal);
		}
		/**
		 * The notification image is set on every call, whether the badge is shown or hidden.
		 */
		public final void setBadgeVisible(boolean visible) {
			badgeView.setVisibility(visible ? VISIBLE : GONE);
			badgeView.setImageResource(R.drawable.circle_notification);
		}
	}

	/**
	 * Declaration order is the bar order: populateItems adds holders in this order and
	 * updateLayout fills the capacity from the top, so items near the end move into More first.
	 */
	public enum NavItemType {
		Profile,
		Exit,
		HomeFeed,
		Publications,
		Downloaded,
		Bookmarks,
		Monitors,
		CyveVan,
		Opinions,
		Accounts,
		Settings,
		About,
		Blog,
		HelpCenter,
		Install,
		More,
	}

	/**
	 * True only when connected and the registry lists at least one service; Publications uses it
	 * for enablement and isUserEligible builds on it.
	 */
	static boolean hasOfflineContent() {
		return (ConnectivityChecker.isConnected() && ActivityProvider.App.getServiceRegistry().getServices().size() > 0);
	}

	/**
	 * Adds an unrestricted registry and an activated active service to hasOfflineContent; most
	 * feature items gate enablement on this.
	 */
	static boolean isUserEligible() {
		return (hasOfflineContent() && !ActivityProvider.App.getServiceRegistry().isRestricted() && ServiceRegistry.getActiveService() != null && ServiceRegistry.getActiveService().isActivated());
	}

	/**
	 * The More badge mirrors the hotspot badge only while CyveVan sits in the More list. The
	 * popup itself is shown only when animated is set.
	 */
	public final void updateHotZone(final HotZoneController.HotZoneState hotZoneState, boolean animated) {
		// The hot zone counts as active only while also connected, so going offline hides both
		// badges.
		boolean state = (hotZoneState == HotZoneController.HotZoneState.Active && ConnectivityChecker.isConnected());

		ItemHolder hotspot = findItem(NavItemType.CyveVan);
		if (hotspot != null) hotspot.setBadgeVisible(state);

		ItemHolder more = findItem(NavItemType.More);
		if (more != null) {
			// getMoreItems reflects the last updateLayout, so the More badge is correct only after
			// a layout pass.
			boolean showNotification = state ? getMoreItems().contains(NavItemType.CyveVan) : false;
			more.setBadgeVisible(showNotification);
		}

		if (state && animated) {
			refreshHotZone(hotZoneState);
		}
	}

	/**
	 * Shows the hot-zone popup when the zone is active and online. It reuses the existing popup
	 * unless the current service changed (compared by reference); in that case the old popup is
	 * released and a new one is built for the hosting activity.
	 */
	public final void refreshHotZone(final HotZoneController.HotZoneState hotZoneState) {
		boolean state = (hotZoneState == HotZoneController.HotZoneState.Active && ConnectivityChecker.isConnected());
		if (state) {
			if (smartFlowPopup == null) {
				Activity activity = ActivityProvider.getActivity(getContext());
				ActivityProvider.App.getServiceRegistry();
				Service service = ServiceRegistry2.getCurrentService();
				smartFlowPopup = new SmartFlowPopup(activity, null, service);
			} else {
				ActivityProvider.App.getServiceRegistry();
				Service service = ServiceRegistry2.getCurrentService();
				if (service != smartFlowPopup.service) {
					smartFlowPopup.release();
					Activity activity = ActivityProvider.getActivity(getContext());
					smartFlowPopup = new SmartFlowPopup(activity, null, service);
				}
			}
			smartFlowPopup.show(true);
		}
	}
}
