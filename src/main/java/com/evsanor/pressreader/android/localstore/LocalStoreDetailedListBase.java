/*
 * Base layout for the store and library list screens. The constructor calls the subclass's
 * initialize(), then looks up the list and filter panel and sets up a grid layout manager, spacing
 * decoration and filter panel controller. On every size change a posted runnable resizes the
 * GridMetrics, recomputes the span count and, 200 ms later, attaches the ScrollListener again.
 * View modes chosen in the menu are posted on the app event bus as ViewModeEvent, and each
 * instance whose getViewType matches applies them. onDetachedFromWindow releases subscriptions,
 * adapter, list, load task and image cache.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.ActivityProvider.App;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems.ViewModeType;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.ListLayoutBase;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.ListPopup;
import com.evsanor.pressreader.android.view.MenuEntry;
import com.evsanor.pressreader.android.view.NavigationBarLayout;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class LocalStoreDetailedListBase extends LinearLayout {
    private boolean touching;
    protected final ImageLoader imageCache = new ImageLoader("LocalStoreDetailedListBase");
    protected AsyncTask<Void, Void, Object> loadTask;

    public boolean detached;
    public DownloadHelper storeView;
	public ViewModeType viewMode;
    public final ListLayoutRecyclerView list;
	public final GridMetrics layoutConfig = new GridMetrics();

	protected CompositeSubscription subscriptions = new CompositeSubscription();
	protected final Rect shadowPadding;
    public FilterPanelController filterPanel;
	public final ScrollListener scrollListener = new ScrollListener();
	private ListPopup popupMenu;
	protected int leftOffset;

	public LocalStoreDetailedListBase(Context context, AttributeSet attrs) {
		super(context, attrs);

        // Runs before any child lookup, so the subclass must add the views with ids ls and
        // filterPanel here, or the lookups below find nothing. It is called from the superclass
        // constructor, so the subclass's own field initializers have not run yet.
        initialize();

		// Also called from the constructor, so a subclass must answer without relying on its own
		// initialized fields.
		viewMode = getDefaultViewMode();
		// The carousel shadow's right edge feeds gallery mode, and its left and right edges feed
		// the Newsstand offsets in ItemSpacingDecoration.
		shadowPadding = NewspaperItemView.getShadowRect(getResources().getDrawable(R.drawable.carousel_shadow));

		list = (ListLayoutRecyclerView) findViewById(R.id.ls);

		ItemsGridLayoutManager gridLayout = new ItemsGridLayoutManager(getContext());
		// Tablets scroll the groups sideways and phones scroll down, and ScrollListener reads the
		// offset on the matching axis.
		gridLayout.setOrientation(DeviceUtils.isTablet() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
		list.getCurrentList().setLayoutManager(gridLayout);
        list.getCurrentList().addItemDecoration(new ItemSpacingDecoration());
        filterPanel = new FilterPanelController((FilterPanelView)findViewById(R.id.filterPanel), layoutConfig, list);

	    final Rect issueShadowRect = NewspaperItemView.getShadowRect(getResources().getDrawable(R.drawable.issue_shadow));

	    updateGalleryMode();

		if (DeviceUtils.isTablet()) {
			// Keeps the issue cover's content edge at the grid padding by subtracting the shadow's
			// inset, clamped at 0. With padding 24 and shadow 6 it is 18; with shadow 30 it is 0.
			// Tablets also reserve 44dp at the bottom of the list.
			leftOffset = Math.max(0, layoutConfig.horizontalPadding - issueShadowRect.left);
			list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), DeviceUtils.dpToPx(44));

		} else {
			leftOffset = Math.max(0, layoutConfig.horizontalPadding - issueShadowRect.left);
		}

		// Tablets get an 8dp top margin and a 44dp header spacer. Together with the 44dp bottom
		// padding, this is why the layout listener subtracts 2×44dp from the height.
		if (DeviceUtils.isTablet()) {
			((MarginLayoutParams)list.getLayoutParams()).topMargin = DeviceUtils.dpToPx(8);

			ListLayoutBase.ListLayoutListener listener = new ListLayoutBase.ListLayoutListener() {
				@Override
				public void onAction() {
                    // Any action in the filter panel's own list refreshes whether the panel is
                    // shown.
                    filterPanel.updateVisibility();
				}
			};

			filterPanel.panelView.getListLayout().setListener(listener);

			View headerSpacer = new View(getContext(), null);
			((ViewGroup)list.findViewById(R.id.headerParent)).addView(headerSpacer);
			headerSpacer.getLayoutParams().height = DeviceUtils.dpToPx(44);
		} else {
            // On phones the filter panel's entries form a single horizontal row.
            filterPanel.panelView.getListLayout().getCurrentList().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		}

		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// top - bottom and left - right are negative heights and widths. Only a size
				// change passes this test; a move at the same size does not.
				if ((top - bottom) != (oldTop - oldBottom) || (left - right) != (oldLeft - oldRight)) {
					int verticalOffsets = DeviceUtils.isTablet() ? 2*DeviceUtils.dpToPx(44) : 0;

					final int width = right - left;
					final int height = bottom - top - verticalOffsets;

					// A zero or negative size, as before the first real layout, would give
					// GridMetrics no usable area, so nothing is recomputed.
					if (width <= 0 || height <= 0) {
						return;
					}

					// Detached so the scrolling caused by the relayout does not drag or settle the
					// filter panel. It comes back in the delayed runnable below.
					list.getCurrentList().removeOnScrollListener(scrollListener);

					// Posted so the metrics and span count change after the current layout pass
					// rather than inside it.
					post(new Runnable() {
                        @Override
                        public void run() {
                            // cancel animation
                            if (filterPanel != null) {
                                filterPanel.cancelAnimation();
                            }

                            // setSize must come first, because getLeftMargin and
                            // getMaxItemsPerGroup read the new size.
                            layoutConfig.setSize(width, height);

                            if (DeviceUtils.isTablet()) {
                                MarginLayoutParams lp = (MarginLayoutParams) list.getStateParent().getLayoutParams();
                                lp.leftMargin = layoutConfig.getLeftMargin();
                            }

                            ((ItemsGridLayoutManager) list.getCurrentList().getLayoutManager()).setSpanCount(((ItemsGridLayoutManager) list
                                    .getCurrentList().getLayoutManager()).getMaxItemsPerGroup());

                            // filterPanel is used without a null check here, although it is
                            // checked above and below.
                            filterPanel.updateWidth();
                            setRefreshing(false);
                            scrollToFirstIfNeeded();
                            updateToolbarMargin();

                            if (filterPanel != null && filterPanel.panelView.getListLayout().getAdapter() != null) {
                                filterPanel.panelView.getListLayout().getAdapter().notifyDataSetChanged();
                            }

                            // After 200 ms the listener is removed and then added, so several
                            // queued size changes still leave just one registration. The panel is
                            // then placed with no delay and no animation.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    list.getCurrentList().removeOnScrollListener(scrollListener);
                                    list.getCurrentList().addOnScrollListener(scrollListener);
                                    filterPanel.settlePanel(0, true, false);
                                }
                            }, 200);
                        }
					});
				}
			}
		});

        // Marks a touch in progress for ScrollListener's settle rules. Returning false lets the
        // RecyclerView still handle every event.
        list.getCurrentList().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touching = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    // When the finger lifts or the gesture is cancelled, the tablet filter panel
                    // settles after 100 ms, not animated and forced.
                    case MotionEvent.ACTION_UP: {
                        touching = false;
                        scrollListener.scrollFilterPanel(100, false, true);
                        break;
                    }
                }
                return false;
            }
        });

        // Every list on the bus hears every ViewModeEvent. The view-type test limits a change to
        // lists of the same kind, and the mode test skips events that change nothing.
        subscriptions.add(App.getEventBus().toObservable(ViewModeEvent.class).subscribe(new Action1<ViewModeEvent>() {
            @Override
            public void call(ViewModeEvent event) {
                if (getViewType().equals(event.viewType) && !viewMode.equals(event.viewMode)) {
                    viewMode = event.viewMode;
                    // setViewMode runs before the span count is recomputed, because
                    // getMaxItemsPerGroup reads viewMode.
                    setViewMode(viewMode);
                    ((ItemsGridLayoutManager) list.getCurrentList().getLayoutManager()).setSpanCount(((ItemsGridLayoutManager) list.getCurrentList()
                            .getLayoutManager()).getMaxItemsPerGroup());

                    updateGalleryMode();
                    setRefreshing(false);

                    scrollToFirstIfNeeded();
                    scrollListener.scrollFilterPanel(0, true, false);
                }
            }
        }));
    }

	/**
	 * Added to the top offset of the first row on phones. Subclasses override it to push the list
	 * below their own header.
	 */
	public int getPhoneTopMargin() {
		return 0;
	}

	/**
	 * Only places the tablet filter panel, animated and forced. It does not scroll the list, and
	 * does nothing on phones.
	 */
	public void scrollToTop() {
		scrollListener.scrollFilterPanel(0, true, true);
	}

	public FilterPanelController getFilterPanelController() {
		return filterPanel;
	}

	public void refresh() {
		loadData();
		updateToolbarMargin();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN falls through into the ACTION_UP block. If this view has no focus while the
		// search view is expanded, the tap collapses the search, moves focus here, and is consumed
		// so no child gets it.
		switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP: {
				if (!hasFocus()) {
					SearchView searchView = getSearchView();
					if (searchView != null && searchView.isExpanded()) {
						searchView.collapse();
						requestFocus();
						return true;
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * storeView is a public field set from outside, and it must be set before any toolbar method
	 * is called.
	 */
	protected LocalStoreToolBar getLocalStoreToolbar() {
        return storeView.toolBar;
    }

    /**
     * Tablets only. The toolbar title lines up with the grid's computed left margin, so this must
     * run after layoutConfig has a size.
     */
    protected final void updateToolbarMargin() {
        if (!DeviceUtils.isTablet()) {
            return;
        }

        getLocalStoreToolbar().setTitleLeftMargin(layoutConfig.getLeftMargin());
    }

    /**
     * Gallery mode is on only in Newsstand, and the carousel shadow's right inset is passed with
     * it.
     */
    protected final void updateGalleryMode() {
        ((RecyclerViewEx) list.getCurrentList()).setGalleryMode(viewMode.equals(ViewModeType.Newsstand), shadowPadding.right);
    }

    @Override
	public void onDetachedFromWindow() {
		// The CompositeSubscription is replaced because an unsubscribed one rejects later
		// additions. The event bus subscription from the constructor is not made again.
		subscriptions.unsubscribe();
		subscriptions = new CompositeSubscription();

		LocalStoreAdapterItems adapter = (LocalStoreAdapterItems) list.getAdapter();
		if (adapter != null) {
			// The adapter is taken off the list before release, so the list no longer binds
			// through it.
			list.setAdapter(null);
			adapter.release();
		}

		detached = true;

		if (list != null) {
			list.release();
		}

		cancelLoadTask();

		if (imageCache != null) {
			imageCache.clearCache();
		}

		super.onDetachedFromWindow();
	}


	protected final void cancelLoadTask() {
		if (loadTask != null) {
			// cancel(true) may interrupt a running background task. loadTask is cleared in every
			// case, so calling this twice does nothing more.
			loadTask.cancel(true);
		}

		loadTask = null;
	}

	/**
	 * Tablets only. If the first or second item is the first one visible, as after a span change
	 * leaves the start partly scrolled, the list snaps back to position 0. An empty or missing
	 * adapter is skipped.
	 */
	protected final void scrollToFirstIfNeeded() {
		if (!DeviceUtils.isTablet()) {
			return;
		}

		RecyclerView.Adapter<?> adapter = list.getAdapter();

		if (adapter == null || adapter.getItemCount() <= 0) {
			return;
		}

		if (((ItemsGridLayoutManager) list.getCurrentList().getLayoutManager()).findFirstVisibleItemPosition() <= 1) {
			list.getCurrentList().scrollToPosition(0);
		}
	}

	/**
	 * Adds a header entry and then one checked entry per mode: List, GridSmall, Grid and Newsstand
	 * on tablets, and List and GridHorizontal on phones. A click does not change the mode
	 * directly. It posts a ViewModeEvent, which the constructor's subscription applies to every
	 * list of this view type.
	 */
	public final void addViewModeItems(List<MenuEntry> options, final ListPopup popup) {
		options.add(new MenuEntry(1, 0, getContext().getString(R.string.view), null, null));

        if (DeviceUtils.isTablet()) {
            options.add(new MenuEntry(R.drawable.am_view_list, getContext().getString(R.string.list), null, ViewModeType.List.equals(viewMode), new MenuEntry.MenuEntryClickListener() {
                @Override
                public void onClick(MenuEntry item, int detailButtonId) {
                    popup.dismiss();
                    App.getEventBus().post(new ViewModeEvent(ViewModeType.List, getViewType()));
                }
            }));

            options.add(new MenuEntry(R.drawable.am_view_smallgrid, getContext().getString(R.string.small_grid), null, ViewModeType.GridSmall.equals(viewMode), new MenuEntry.MenuEntryClickListener() {
                @Override
                public void onClick(MenuEntry item, int detailButtonId) {
                    popup.dismiss();
                    App.getEventBus().post(new ViewModeEvent(ViewModeType.GridSmall, getViewType()));
                }
            }));

            options.add(new MenuEntry(R.drawable.am_view_grid, getContext().getString(R.string.grid), null, ViewModeType.Grid.equals(viewMode), new MenuEntry.MenuEntryClickListener() {
                @Override
                public void onClick(MenuEntry item, int detailButtonId) {
                    popup.dismiss();
                    App.getEventBus().post(new ViewModeEvent(ViewModeType.Grid, getViewType()));
                }
            }));

            options.add(new MenuEntry(R.drawable.am_view_newsstand, getContext().getString(R.string.newsstand), null, ViewModeType.Newsstand.equals(viewMode), new MenuEntry.MenuEntryClickListener() {
                @Override
                public void onClick(MenuEntry item, int detailButtonId) {
                    popup.dismiss();
                    App.getEventBus().post(new ViewModeEvent(ViewModeType.Newsstand, getViewType()));
                }
            }));
        } else {
            options.add(new MenuEntry(R.drawable.am_view_list, getContext().getString(R.string.list), null, ViewModeType.List.equals(viewMode), new MenuEntry.MenuEntryClickListener() {
                @Override
                public void onClick(MenuEntry item, int detailButtonId) {
                    popup.dismiss();
                    App.getEventBus().post(new ViewModeEvent(ViewModeType.List, getViewType()));
                }
            }));

            options.add(new MenuEntry(R.drawable.am_view_grid, getContext().getString(R.string.grid), null, ViewModeType.GridHorizontal.equals(viewMode), new MenuEntry.MenuEntryClickListener() {
                @Override
                public void onClick(MenuEntry item, int detailButtonId) {
                    popup.dismiss();
                    App.getEventBus().post(new ViewModeEvent(ViewModeType.GridHorizontal, getViewType()));
                }
            }));
        }
	}

    /**
     * Any open popup is dismissed first, so only one menu is on screen. Its entries come from the
     * subclass's addMenuItems, which can call addViewModeItems.
     */
    public final void showMenu(View anchor) {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }

        popupMenu = ListPopup.create(getContext());
        ArrayList<MenuEntry> items = new ArrayList<MenuEntry>();
        addMenuItems(items, popupMenu);
        popupMenu.setAdapter(new MenuEntry.MenuAdapter(getContext(), items));
        popupMenu.anchorView = anchor;
        popupMenu.show();
    }

    /**
     * The second state flag is whether the flipper holds more than one child. Phones show just the
     * current child's title centred. Tablets build a row of title tabs.
     */
    public void updateToolbar() {
        ViewFlipper activityViewFlipper = getActivityViewFlipper();
        getLocalStoreToolbar().setState(false, activityViewFlipper.getChildCount() > 1);

        if (!DeviceUtils.isTablet()) {
            getLocalStoreToolbar().clearTitle();
            getLocalStoreToolbar().setCenterTitle(getViewTitle(getActivityViewFlipper().getCurrentView()));
            return;
        }

        getLocalStoreToolbar().clearTitle();

        // Falls back to a fixed background when the theme does not resolve the borderless
        // selectable background.
        int resId = R.drawable.abc_item_background_holo_dark;
        TypedValue out = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        if (theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, out, true)) {
            resId = out.resourceId;
        }

        int tabCount = 0;

        // Children with empty titles are skipped, but each tab's tag stays the flipper index. With
        // titles "Store", "", "Issue" there are two tabs tagged 0 and 2 and one " / " separator.
        // The child at the last index is drawn grey.
        for (int i = 0; i < activityViewFlipper.getChildCount(); i++) {
            String title = getViewTitle(activityViewFlipper.getChildAt(i));

            if (!TextUtils.isEmpty(title)) {
                if (tabCount > 0) {
                    TextView textView = new TextView(getContext());
                    textView.setText(" / ");
                    textView.setTextColor(getResources().getColor(R.color.grey_dark));
                    textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                    textView.setGravity(Gravity.CENTER);

                    getLocalStoreToolbar().addTitleView(textView);
                }

                tabCount++;

                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                textView.setBackgroundResource(resId);
                textView.setGravity(Gravity.CENTER);
                textView.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
                textView.setTextColor((i == activityViewFlipper.getChildCount() - 1) ? Color.parseColor("#A8A8A8") : getResources().getColor(R.color.black));
                textView.setPadding(getResources().getDimensionPixelOffset(R.dimen.default_padding), 0, getResources().getDimensionPixelOffset(R.dimen.default_padding), 0);
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                textView.setTextSize(12);

                textView.setText(title.toUpperCase());

                textView.setTag(i);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectActivityAt((Integer) v.getTag());
                    }
                });

                getLocalStoreToolbar().addTitleView(textView);
            }
        }
    }

    /**
     * Only these two view types can sit in the activity flipper. Any other child makes
     * updateToolbar throw.
     */
    private static String getViewTitle(View view) {
        final String title;
        if (view instanceof LocalStoreDetailedListBase) {
            title = ((LocalStoreDetailedListBase)view).getTitle();
        } else if (view instanceof LocalStoreRefreshable) {
            title = ((LocalStoreRefreshable)view).getTitle();
        } else {
            throw new RuntimeException("Not implemented");
        }
        return title;
    }

    public final void dismissMenu() {
		if (popupMenu != null) {
			popupMenu.dismiss();
			popupMenu = null;
		}
	}

    public abstract ViewType getViewType();

    public abstract String getTitle();

	public abstract void initialize();

	public abstract void loadData();

	public abstract void setRefreshing(boolean refreshing);

	public abstract void setViewMode(ViewModeType viewMode);

	public abstract ViewModeType getDefaultViewMode();

	public abstract void addMenuItems(List<MenuEntry> items, ListPopup popup);

	public abstract void selectActivityAt(int i);

	public abstract ViewFlipper getActivityViewFlipper();

    public abstract SearchView getSearchView();

    /**
     * Carries the chosen mode and the view type from a menu click to the subscriptions of all
     * lists.
     */
    private static class ViewModeEvent {
        public final ViewModeType viewMode;
        public final ViewType viewType;

        public ViewModeEvent(ViewModeType viewMode, ViewType viewType) {
            this.viewMode = viewMode;
            this.viewType = viewType;
        }
    }

    public enum ViewType {
        LocalStore, MyLibrary
    }

    /**
     * Starts with span count 1. The real span is set from getMaxItemsPerGroup after each size or
     * mode change.
     */
    final class ItemsGridLayoutManager extends LocalStoreNewspapersListAdapter.LocalStoreGridLayoutManager {
		public ItemsGridLayoutManager(Context context) {
			super(context, 1);
		}

		public final int getMaxItemsPerGroup() {
			int maxItemsPerGroup;

			if (ViewModeType.Newsstand.equals(viewMode)) {
				if (layoutConfig.newsstandSingleItem) {
					maxItemsPerGroup = 1;
				} else {
					maxItemsPerGroup = 2;
				}

			} else if (ViewModeType.Grid.equals(viewMode)) {
				maxItemsPerGroup = layoutConfig.gridItemsPerGroup;

			} else if (ViewModeType.GridSmall.equals(viewMode)) {
				maxItemsPerGroup = layoutConfig.smallGridItemsPerGroup;

			} else if (ViewModeType.List.equals(viewMode)) {
				if (DeviceUtils.isTablet()) {
					// A tablet list fits as many rows as the height allows. With height 600 and
					// row height 130, 4.6 rounds down to 4. A height below one row gives 0, which
					// is reported and then clamped to 1.
					maxItemsPerGroup = (int)(layoutConfig.height * 1.0 / layoutConfig.listItemHeight);
				} else {
					maxItemsPerGroup = 1;
				}

			} else {
				maxItemsPerGroup = layoutConfig.defaultItemsPerGroup;
			}

			if (maxItemsPerGroup <= 0) {
				App.getErrorReporter().report(new RuntimeException("MaxItemsGroup=" + maxItemsPerGroup + " ViewMode=" + viewMode + " Height=" + layoutConfig.height + " Width=" + layoutConfig.width));
			}

			return Math.max(1, maxItemsPerGroup);
		}
	}

	/**
	 * Tablets keep dx and the horizontal offset; phones keep dy and the vertical offset in
	 * totalScrollX. The last deltas stay stored until a settle uses them.
	 */
	public final class ScrollListener extends RecyclerView.OnScrollListener {
		private int totalScrollX;
        private int lastDx;
        private int lastDy;

        /** The page is shown again (back from a sub-page): earlier scroll deltas are dropped and the panel placed at once. */
        public void reset() {
            lastDx = 0;
            lastDy = 0;
            scrollFilterPanel(0, false, true);
        }

        /** The store's page changed: the bars are placed again as after a settled scroll. */
        public void onScrollChanged() {
            onScrollSettled();
        }

        public void onScrollSettled() {
			if (DeviceUtils.isTablet()) {
				RecyclerView.Adapter<?> adapter = list.getAdapter();

				// With fewer than 100 items, the drag is dropped when the content fits. With 12
				// items, span 3 and 200px groups, 12/3×200 = 800 fits within a 700px list plus one
				// group (900), so lastDx becomes 0. The division is integer, so 13 items also give
				// 4 groups.
				if (adapter != null && adapter.getItemCount() < 100) {
					int groupWidth = 0;

					for (int i = 0; i < list.getCurrentList().getChildCount(); i++) {
						View c = list.getCurrentList().getChildAt(i);
						if (c != null && c.getWidth() > 0) {
							groupWidth = c.getWidth();
							break;
						}
					}

					if (adapter.getItemCount() <= 2 || groupWidth <= 0) {
						lastDx = 0;
					} else if (adapter.getItemCount() / ((ItemsGridLayoutManager) list.getCurrentList().getLayoutManager()).getSpanCount() * groupWidth <= (list.getWidth() + groupWidth)) {
						lastDx = 0;
					}
				}

                if (filterPanel != null) {
                    // The panel follows 80% of the last horizontal step, moving opposite to it.
                    filterPanel.dragBy(-(lastDx * 0.8f));
                }

				lastDx = 0;
			} else {
				if (storeView.scrollListener != null) {
					// On phones the last vertical step goes to the store view's listener, which
					// moves the shared bars.
					storeView.scrollListener.onScroll(LocalStoreDetailedListBase.this, 0, lastDy);
				}

				lastDy = 0;
			}
		}

		/**
		 * Phones have no movable filter panel here, so this does nothing on them.
		 */
		void scrollFilterPanel(final int delay, boolean animated, boolean force) {
            if (DeviceUtils.isTablet()) {
                filterPanel.settlePanel(delay, animated, force);
            }
		}

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
			lastDx = dx;
            lastDy = dy;

			if (DeviceUtils.isTablet()) {
				totalScrollX = list.getCurrentList().computeHorizontalScrollOffset();
			} else {
				totalScrollX = list.getCurrentList().computeVerticalScrollOffset();
			}


            boolean settle;

			// On tablets the panel settles on every scroll, unless the list is more than 100dp
			// past the left margin and moving back left under auto mode (panel unpinned or finger
			// down). Then it settles only while the panel is open.
			if (DeviceUtils.isTablet()) {
				settle = true;

				if (totalScrollX > layoutConfig.getLeftMargin() + DeviceUtils.dpToPx(100)) {
					boolean auto = !App.getSettings().filterPanelPinned || touching;

					if (dx < 0 && auto) {
						settle = filterPanel != null && filterPanel.isOpen();
					}
				}
			} else {
				// Phones settle near the top (200dp or less), when no finger is down, or when
				// scrolling toward the end. Only a touch-driven scroll back up, far down the list,
				// defers the settle.
				settle = totalScrollX <= DeviceUtils.dpToPx(200) ||
						             !touching ||
									 dy >= 0;

				NavigationBarLayout navigationBar = storeView.navigationBar;

				boolean navigationVisible;
				if (DeviceUtils.isTablet()) {
					navigationVisible = navigationBar.drawerContainer.getTranslationX() + GridMetrics.getNavigationBarWidth() > 0;
				} else {
					// On phones the navigation bar counts as visible while it is pulled down by
					// less than its height, and a visible bar forces a settle.
					navigationVisible = navigationBar.drawerContainer.getTranslationY() < GridMetrics.getNavigationBarHeight();
				}

				// Navigation bar is visible
				if (navigationVisible) {
					settle = true;
				}
			}

            if (settle) {
                // The panel settles after 300 ms, and the stored deltas are applied at once.
                scrollFilterPanel(300, false, true);
				onScrollSettled();
            }
        }
    }

    private final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final Rect shadowRect = LocalStoreNewspaperView.getShadowRect(App.getResources().getDrawable(R.drawable.issue_shadow));

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position is used because the adapter may already have changed while the
            // layout is still in progress.
            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            int totalCount = list.getAdapter().getItemCount();

            GridLayoutManager layoutManager = (GridLayoutManager)list.getCurrentList().getLayoutManager();
            LocalStoreAdapterItems adapter = (LocalStoreAdapterItems)list.getAdapter();

            boolean newItemGroup = adapter.isFirstInGroup(itemPosition);
            boolean endItemGroup = adapter.isLastInGroup(itemPosition);

            // With span 3 and 10 items, positions 0–2 form the first line and 8–9 the last, since
            // 8+3 exceeds 10 but 7+3 does not.
            boolean firstLine = itemPosition < layoutManager.getSpanCount();
            boolean lastLine = itemPosition + layoutManager.getSpanCount() > totalCount;

            outRect.set(0,0,0,0);

            if (DeviceUtils.isTablet()) {
                if (endItemGroup) {
                    // Tablets get a 20dp gap after the last item of each group.
                    outRect.right = DeviceUtils.dpToPx(20);
                }

                if (newItemGroup) {
                    int offsetLeft = ((LocalStoreAdapterItems) list.getAdapter()).groupLeftPadding;

                    if (DeviceUtils.isTablet()) {
                        int extra = DeviceUtils.dpToPx(36);
						if (LocalStoreAdapterItems.ViewModeType.Newsstand.equals(viewMode)) {
                            // A new group starts at the adapter's group padding plus 36dp, less
                            // the inset of the shadow drawn in this mode: the carousel shadow in
                            // Newsstand, the issue shadow otherwise.
                            offsetLeft = offsetLeft + extra - shadowPadding.left;
                        } else {
                            offsetLeft = offsetLeft + extra - shadowRect.left;
                        }
                    }

                    outRect.left = offsetLeft;
                }

				if (!ViewModeType.List.equals(viewMode) && ViewModeType.Newsstand.equals(viewMode) && !newItemGroup) {
					// In Newsstand, each item after the first in a group is pulled left by the
					// overlap plus both shadow insets, so neighbouring covers overlap.
					outRect.left = -(Math.abs(LocalStoreAdapterItems.newsstandOverlap) + shadowPadding.left + shadowPadding.right); // newsstand negative offset
				}
            } else {
                if (viewMode.equals(ViewModeType.GridHorizontal)) {
                    if (newItemGroup) {
                        // On phones, a horizontal grid group starts at the grid padding less the
                        // issue shadow's inset, matching leftOffset.
                        outRect.left = layoutConfig.horizontalPadding - shadowRect.left;
					}
				} else if (viewMode.equals(ViewModeType.List)) {
					outRect.top = DeviceUtils.dpToPx(1);
				}

				if (firstLine) {
					outRect.top += getPhoneTopMargin();
                }

				if (lastLine) {
					// The last row gets extra space the height of the navigation bar below it.
					outRect.bottom += GridMetrics.getNavigationBarHeight();
				}
            }
        }
    }
}
