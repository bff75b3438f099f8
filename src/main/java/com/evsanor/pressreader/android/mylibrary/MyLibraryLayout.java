/*
 * Shows the user's library on a detailed local-store page, with a filter panel of library items (a
 * side panel on tablets, a popup on phones), a tooltip layer and an overflow menu. The constructor
 * stores the callback, builds a date-ordered filter from the given query and sets up a tooltip
 * helper whose fillTips picks which tips apply and whose bindTips positions them. It then calls
 * refresh() and shows or hides the panel. The main list's adapter is created lazily in
 * setRefreshing, and the panel's adapter in loadData, both through AdapterListener callbacks; the
 * list's action also triggers loadData. reload cancels any running load task and starts a new one,
 * and the chosen view mode is kept in settings under "mylibrary_view_mode".
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.AlertDialogBuilder;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.core.utils.ValueUtils;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.utils.TipUtils;
import com.evsanor.pressreader.android.localstore.DownloadHelper;
import com.evsanor.pressreader.android.localstore.DownloadListener;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems.ViewModeType;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;
import com.evsanor.pressreader.android.mylibrary.LibraryItemAdapter.ItemClickListener;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.settings.cleanup.CleanupOptions;
import com.evsanor.pressreader.android.tooltips.ToolTipHelper;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.view.ListLayoutBase;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView.AdapterListener;
import com.evsanor.pressreader.android.view.ListPopup;
import com.evsanor.pressreader.android.view.MenuEntry;
import com.evsanor.pressreader.android.view.MenuEntry.MenuEntryClickListener;

import java.util.List;

public class MyLibraryLayout extends LocalStoreDetailedListBase {
    /**
     * Receives panel item clicks and data-change events; it is the same object as library, set
     * from the single constructor argument.
     */
    protected final Listener listener;
    protected final LibraryCallback library;
    protected ToolTipHelper tooltips;
    /**
     * Created in the constructor and handed to both adapters; a non-empty query changes which
     * tooltip fillTips offers.
     */
    protected LibraryFilter filter;
    protected String title;
    /**
     * Parsed once and applied to both the panel list and the popup list so the two look alike.
     */
    private final int backgroundColor = Color.parseColor("#FAFAFA");

    public MyLibraryLayout(Context context, AttributeSet attrs, LibraryCallback library, DownloadHelper storeView, String title, String filterString) {
        super(context, attrs);

        this.title = title;
        // Assigning the same argument to both fields requires LibraryCallback to also be a
        // Listener.
        this.listener = library;
        this.library = library;
        // fillTips, showPopup and updateToolbar all read storeView, so it must be set before the
        // tooltip helper is created below.
        this.storeView = storeView;

        list.setEmptyHint(getContext().getString(R.string.my_library_noitems));
        filterPanel.panelView.getListLayout().setBackgroundColor(backgroundColor);
        filter = new LibraryFilter(LibraryFilter.OrderType.OrderDate);
        // filterString may be null or empty; fillTips tests it with TextUtils.isEmpty, so both
        // count as no query.
        filter.query = filterString;

        tooltips = new ToolTipHelper(ActivityProvider.getActivity(getContext()), LayoutInflater.from(getContext()).inflate(R.layout.tooltip_mylibrary, null)) {
            @Override
            protected final void fillTips(List<String> tips) {
                // This local shadows the filter field, which is why the query is read as
                // MyLibraryLayout.this.filter. The cases are tried in order: popup showing, then
                // non-empty query, then tablet, else an empty array.
                String[] filter = null;
                if (MyLibraryLayout.this.storeView.filterPopup != null && MyLibraryLayout.this.storeView.filterPopup.showing) {
                    filter = new String[] {
                        "mylibrary_left_panel_invisibility"
                    };
                } else if (!TextUtils.isEmpty(MyLibraryLayout.this.filter.query)) {
                    filter = new String[] {
                        "mylibrary_detailed_purchase_advice_invisibility"
                    };
                } else if (DeviceUtils.isTablet()) {
                    filter = new String[] {
                        "mylibrary_left_panel_invisibility"
                    };
                } else {
                    filter = new String[0];
                }
                ActivityProvider.App.getSettings();
                TipUtils.addTips(tips, filter);
                // No tips at all while the library is empty
                LibraryAdapter adapter = MyLibraryLayout.this.getAdapter();
                // The adapter is null until setRefreshing has had the list create it, so no tips
                // show before that.
                if (adapter == null || adapter.getItemCount() == 0) {
                    tips.clear();
                }
                // List.remove(Object) does nothing if the tip is absent, so this line is harmless
                // after the clear above.
                if (adapter == null || !adapter.hasPurchaseAdvice())
                    tips.remove("mylibrary_detailed_purchase_advice_invisibility");
                // The left panel tip is kept only when online and the panel has a terminal item
                LibraryItemAdapter pa = (LibraryItemAdapter) MyLibraryLayout.this.filterPanel.panelView.getListLayout().getAdapter();
                if (pa != null) {
                    boolean hasTerminal = false;
                    // The loop runs only when connected; offline, hasTerminal stays false and the
                    // left panel tip is removed below.
                    if (ConnectivityChecker.isConnected()) {
                        for (LibraryItemAdapter.Item item : pa.items) {
                            if (item.isTerminal()) {
                                hasTerminal = true;
                                break;
                            }
                        }
                    }
                    // Returning here is the only path that keeps the left panel tip; a null panel
                    // adapter falls through and removes it.
                    if (hasTerminal) {
                        return;
                    }
                }
                tips.remove("mylibrary_left_panel_invisibility");
            }

            @Override
            protected final void bindTips(View root, List<String> tips) {
                // Pixel offset summed from the panel rows below, then added to the header or
                // action bar height.
                int topMargin = 0;
                ToolTipView ttvLeftPanel = (ToolTipView) root.findViewById(R.id.tipsLeftPanel);
                ToolTipView ttvAdvice = (ToolTipView) root.findViewById(R.id.tipsAdvice);
                ttvLeftPanel.setArrowVisibility(false, true, false, false);

                ttvLeftPanel.getTextView().setText(R.string.tips_my_library_left_panel);
                ttvLeftPanel.setVisibility(tips.contains("mylibrary_left_panel_invisibility") ? View.VISIBLE : View.GONE);
                // Holder for the first laid-out row; it is null when the list is empty or not yet
                // laid out, and then the advice tip is hidden and left where it is.
                RecyclerView.ViewHolder holder = MyLibraryLayout.this.list.getCurrentList().findViewHolderForLayoutPosition(0);
                ttvAdvice.setVisibility(holder != null && tips.contains("mylibrary_detailed_purchase_advice_invisibility") ? View.VISIBLE : View.GONE);
                if (holder != null) {
                    View itemView = holder.itemView;
                    // The cast assumes the row's first child is a MyLibraryView, whose thumbnail
                    // width centres the tip.
                    MyLibraryView view = (MyLibraryView) ((ViewGroup) MyLibraryLayout.this.list.getCurrentList().findViewHolderForLayoutPosition(0).itemView).getChildAt(0);
                    ttvAdvice.getTextView().setText(R.string.tips_my_library_purchase_advice);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ttvAdvice.getLayoutParams();

                    // Point the advice tip at the middle of the first thumbnail
                    boolean isNewsstand = MyLibraryLayout.this.viewMode == ViewModeType.Newsstand;
                    // Example: a row at left 0 with a 120px thumbnail gives left 60, then dp(20)
                    // is added in Newsstand mode or dp(10) taken off otherwise.
                    int left = itemView.getLeft() + view.getThumbnailWidth() / 2;
                    lp.leftMargin = DeviceUtils.dp(isNewsstand ? 20 : -10) + left;
                    // Vertical middle of the row, moved down dp(30) on tablets or up dp(10) on
                    // phones.
                    lp.topMargin = itemView.getTop() + itemView.getHeight() / 2 + DeviceUtils.dp(DeviceUtils.isTablet() ? 30 : -10);
                    ttvAdvice.setArrowVisibility(false, true, false, false);
                    ttvAdvice.setLayoutParams(lp);
                }
                // Height of the left panel rows down to the first terminal item
                LibraryItemAdapter pa = (LibraryItemAdapter) MyLibraryLayout.this.filterPanel.panelView.getListLayout().getAdapter();
                if (pa != null) {
                    // Each row adds 48dp plus 22dp when it has a subtitle, counting the terminal
                    // row itself. Example: rows [plain, subtitled, terminal] give 48 + 70 + 48 =
                    // 166dp; with no terminal item every row is counted.
                    for (int i = 0; i < pa.getItemCount(); i++) {
                        LibraryItemAdapter.Item item = pa.items.get(i);
                        topMargin += DeviceUtils.dp(48);
                        boolean hasSubtitle = !ValueUtils.isEmpty(item.subtitle);
                        if (hasSubtitle)
                            topMargin += DeviceUtils.dp(22);
                        if (item.isTerminal())
                            break;
                    }
                }
                // On tablets the panel is beside the list, so the tip sits 10dp to the right of
                // the panel and below the search header height.
                if (DeviceUtils.isTablet()) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ttvLeftPanel.getLayoutParams();
                    lp.leftMargin = MyLibraryLayout.this.filterPanel.panelView.getListLayout().getWidth() + DeviceUtils.dp(10);
                    lp.topMargin = MyLibraryLayout.this.getResources().getDimensionPixelOffset(R.dimen.search_header_list_item_height) + topMargin;
                    ttvLeftPanel.setLayoutParams(lp);
                } else {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ttvLeftPanel.arrowView.getLayoutParams();
                    linearParams.gravity = Gravity.RIGHT;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ttvLeftPanel.getLayoutParams();
                    lp.topMargin = MyLibraryLayout.this.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) + topMargin;
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ttvLeftPanel.setLayoutParams(lp);
                }
            }

            @Override
            public final boolean canShow() {
                // Tips wait while this layout is not visible or the library is still loading.
                return super.canShow() && MyLibraryLayout.this.getVisibility() == View.VISIBLE && MyLibraryLayout.this.library != null && !MyLibraryLayout.this.library.loading;
            }
        };
        // The delay passed to showAfter varies by caller: 0 here and in showPopup, 1000 in
        // resetTimer, 7000 after reload.
        tooltips.showAfter(0L);
        refresh();
        // Phones hide the panel's container; the panel's items are reached there through showPopup
        // instead.
        if (DeviceUtils.isTablet()) {
            filterPanel.show();
        }
        else
            findViewById(R.id.filterPanelParent).setVisibility(View.GONE);
        // The list's action loads the filter panel data again via loadData.
        list.setListener(new ListLayoutBase.ListLayoutListener() {
            @Override
            public final void onAction() {
                MyLibraryLayout.this.loadData();
            }
        });
    }

    @Override
    public ViewType getViewType() {
        return ViewType.MyLibrary;
    }

    public LibraryFilter getFilter() {
        return filter;
    }

    @Override
    public int getPhoneTopMargin() {
        // Same action bar height that bindTips uses as the base offset for the phone left panel
        // tip.
        return ActivityProvider.App.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
    }

    @Override
    public final void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.local_store_detailed, this);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public SearchView getSearchView() {
        // The cast assumes the hosting activity is MyLibrary, as getActivityViewFlipper and the
        // edit-mode calls also do.
        return ((MyLibrary) ActivityProvider.getActivity(getContext())).searchView;
    }

    /**
     * Null until the list has attached the adapter built by createAdapter.
     */
    public LibraryAdapter getAdapter() {
        return (LibraryAdapter) list.getAdapter();
    }

    public final void reload() {
        // The old task is cancelled first so that only one load task runs for the adapter; the
        // selection and items are then cleared and the callback told whether the adapter is now
        // empty.
        LibraryAdapter adapter = getAdapter();
        if (adapter != null) {
            if (adapter.loadTask != null)
                adapter.loadTask.cancel(true);
            adapter.loadTask = null;
            adapter.selection.clear();
            adapter.clearItems();
            if (adapter.callback != null) {
                adapter.callback.onDataChanged(adapter.getItemCount() == 0);
            }
            // A new load starts only with a non-empty query or a selected library item; otherwise
            // the adapter stays empty.
            if (!TextUtils.isEmpty(adapter.getQuery()) || adapter.libraryItem != null) {
                LibraryItem libraryItem = adapter.libraryItem;
                // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind
                // other AsyncTasks on the default serial executor.
                adapter.loadTask = new LibraryAdapter.LoadTask(adapter, libraryItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        tooltips.showAfter(7000L);
    }

    @Override
    public final void setRefreshing(boolean force) {
        Activity activity = ActivityProvider.getActivity(getContext());
        // Does nothing once the view is detached, the list is missing, or the activity is gone or
        // finishing.
        if (!detached && list != null && activity != null && !activity.isFinishing()) {
            LibraryAdapter adapter = getAdapter();
            if (adapter != null) {
                // With an adapter already attached only the view mode is pushed and applied; the
                // items are not reloaded.
                adapter.viewMode = viewMode;
                adapter.applyViewMode();
            } else {
                // First time: the current group's selection is cleared and a listener is
                // registered whose createAdapter builds the adapter and whose onAdapterAttached
                // reports emptiness and updates the panel.
                if (library.getCurrentGroup() != null) {
                    library.getCurrentGroup().setSelection(null);
                }
                list.setAdapterListener(new AdapterListener() {
                    @Override
                    public final RecyclerView.Adapter createAdapter() {
                        return MyLibraryLayout.this.createAdapter();
                    }

                    @Override
                    public final void onAdapterAttached(RecyclerView.Adapter adapter) {
                        if (MyLibraryLayout.this.listener != null) {
                            MyLibraryLayout.this.listener.onDataChanged(adapter.getItemCount() == 0);
                        }
                        MyLibraryLayout.this.filterPanel.update();
                    }
                });
            }
        }
    }

    protected final LibraryAdapter createAdapter() {
        final LibraryAdapter adapter = new LibraryAdapter(getContext(), list.getCurrentList(), layoutConfig, filter, library, viewMode) {
            @Override
            public final int getAvailableHeight() {
                // Example: a layout height of 1000 with padding 16 top and 24 bottom gives 960.
                return layoutConfig.height - (MyLibraryLayout.this.list.getPaddingTop() + MyLibraryLayout.this.list.getPaddingBottom());
            }

            @Override
            protected final void onEditModeChanged(boolean enabled) {
                ((MyLibrary) ActivityProvider.getActivity(MyLibraryLayout.this.getContext())).setEditMode(enabled);
            }
        };
        return adapter;
    }

    @Override
    public final void selectActivityAt(int index) {
        // A back press is sent only when the flipper holds more than one page.
        if (getActivityViewFlipper().getChildCount() > 1)
            ActivityProvider.getActivity(getContext()).onBackPressed();
    }

    public final void resetTimer() {
        tooltips.showAfter(1000L);
    }

    /**
     * Redraws the page's items as they stand (edit mode, connectivity and download changes, the
     * page coming back to the top); a change of the library's items reloads them instead.
     */
    public final void flipPage() {
        LibraryAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The toolbar's refresh: the page's items are loaded again from the library. */
    public final void refreshItems() {
        reload();
    }

    /** The screen paused: the pending tooltip and the one on screen are dropped. */
    public final void pause() {
        tooltips.hide();
    }

    @Override
    public void onDetachedFromWindow() {
        tooltips.hide();
        super.onDetachedFromWindow();
    }

    @Override
    public final void addMenuItems(List<MenuEntry> menu, final ListPopup popup) {
        // The edit entry is offered only on phones and is enabled only when the main list has
        // items.
        if (!DeviceUtils.isTablet()) {
            MenuEntry edit = new MenuEntry(0, R.drawable.i_edit_dark, getContext().getString(R.string.edit), null, new MenuEntryClickListener() {
                @Override
                public final void onClick(MenuEntry entry, int index) {
                    popup.dismiss();
                    ((MyLibrary) getContext()).setEditMode(true);
                }
            });
            LibraryAdapter adapter = getAdapter();
            edit.enabled = adapter != null && adapter.getItemCount() > 0;
            edit.layoutRes = R.layout.menu_list_item_light;
            menu.add(edit);
        }
        addViewModeItems(menu, popup);
        // Settings entry with id 1, no icon and no click listener of its own.
        menu.add(new MenuEntry(1, 0, getContext().getString(R.string.main_settings), null, null));
        MenuEntry cleanupItem = new MenuEntry(com.evsanor.pressreader.android.R.drawable.am_removeissues, getContext().getString(R.string.pref_cleanup), null, false, new MenuEntryClickListener() {
            @Override
            public final void onClick(MenuEntry entry, int index) {
                popup.dismiss();
                ActivityProvider.App.ensureReady();
                final AlertDialog.Builder builder = AlertDialogBuilder.create(getContext());
                builder.setTitle(R.string.pref_cleanup);
                final CleanupOptions cleanupOptions = new CleanupOptions();
                // The option matching the stored keep-issues value starts checked.
                builder.setSingleChoiceItems(cleanupOptions.titles, cleanupOptions.indexOf(ActivityProvider.App.getSettings().getKeepIssues()), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The first choice means "never", stored as -1
                        int val = which == 0 ? -1 : cleanupOptions.values[which - 1];
                        ActivityProvider.App.getSettings().setKeepIssues(val);
                    }
                });
                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        int keepIssues = ActivityProvider.App.getSettings().getKeepIssues();
        // The subtitle shows "never" for -1, otherwise the number of back issues kept.
        cleanupItem.subtitle = keepIssues == -1 ? getContext().getString(R.string.cleanup_never) : getContext().getString(R.string.keep_back_issues, keepIssues);
        cleanupItem.layoutRes = R.layout.menu_list_item_light;
        menu.add(cleanupItem);
    }

    @Override
    public ViewFlipper getActivityViewFlipper() {
        return ((MyLibrary) ActivityProvider.getActivity(getContext())).flipper;
    }

    /**
     * True only when both the main list and the panel have an adapter with at least one item; a
     * null adapter counts as no items.
     */
    public final boolean hasItems() {
        boolean has = false;
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter != null && adapter.getItemCount() != 0) {
            LibraryItemAdapter itemsAdapter = (LibraryItemAdapter) filterPanel.panelView.getListLayout().getAdapter();
            if (itemsAdapter != null)
                has = itemsAdapter.getItemCount() != 0;
        }
        return has;
    }

    public final void showPopup() {
        if (hasItems()) {
            LibraryItemAdapter adapter = (LibraryItemAdapter) filterPanel.panelView.getListLayout().getAdapter();
            // The panel's own adapter is shown in the popup's list, and its click listener is
            // replaced so a choice closes the popup before notifying the listener.
            ListLayoutRecyclerView r = storeView.filterPopup.getList();
            r.setBackgroundColor(backgroundColor);
            adapter.setItemClickListener(new ItemClickListener() {
                @Override
                public final void onItemClick(LibraryItemAdapter.Item item) {
                    storeView.filterPopup.setShowPopup(false);
                    listener.onItemSelected(item);
                }
            });
            r.setAdapter(adapter);
            storeView.filterPopup.setShowPopup(true);
            // Tips are rescheduled so fillTips sees the popup as showing.
            tooltips.showAfter(0L);
        }
    }

    @Override
    public final ViewModeType getDefaultViewMode() {
        // Tablets default to Grid and phones to GridHorizontal; a value stored under the same key
        // wins.
        ViewModeType viewModeType = DeviceUtils.isTablet() ? ViewModeType.Grid : ViewModeType.GridHorizontal;
        return ActivityProvider.App.getSettings().getEnum("mylibrary_view_mode", viewModeType);
    }

    @Override
    public final void loadData() {
        // The first call registers a listener that builds the panel adapter; later calls ask its
        // loader to reload.
        final LibraryItemAdapter adapter = (LibraryItemAdapter) filterPanel.panelView.getListLayout().getAdapter();
        if (adapter == null) {
            filterPanel.panelView.getListLayout().setAdapterListener(new AdapterListener() {
                @Override
                public final void onAdapterAttached(RecyclerView.Adapter adapter) {
                    super.onAdapterAttached(adapter);
                    MyLibraryLayout.this.filterPanel.update();
                    // The panel and toolbar are refreshed once the panel's items are attached.
                    MyLibraryLayout.this.updateToolbar();
                }

                @Override
                public final RecyclerView.Adapter createAdapter() {
                    LibraryItemAdapter adapter = new LibraryItemAdapter(getContext(), filter) {
                    };
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public final void onItemClick(LibraryItemAdapter.Item item) {
                            listener.onItemSelected(item);
                        }

                    });
                    return adapter;
                }
            });
        } else
            adapter.loader.reload();
    }

    @Override
    public final void setViewMode(ViewModeType viewMode) {
        // Only persists the mode under the key read by getDefaultViewMode.
        ActivityProvider.App.getSettings().putEnum(viewMode, "mylibrary_view_mode");
    }

    @Override
    public final void updateToolbar() {
        ViewFlipper flipper = getActivityViewFlipper();
        LocalStoreToolBar toolBar = storeView.toolBar;
        toolBar.reset();
        // The second flag is true when more than one page is stacked in the flipper.
        toolBar.setState(false, flipper.getChildCount() > 1);
        if (DeviceUtils.isTablet()) {
            super.updateToolbar();
        } else {
            // The cast assumes the flipper's current page is a MyLibraryLayout; the title's more
            // icon is visible only when a single page is shown.
            toolBar.setCenterTitle(((MyLibraryLayout) flipper.getCurrentView()).getTitle());
            toolBar.setCenterTitleMoreIconVisibility(flipper.getChildCount() != 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Callbacks from this layout to its host; in this class onItemSelected and onDataChanged are
     * the ones called.
     */
    public interface Listener {
        void onFilterChanged(LibraryItem newsstandGroup);

        void onItemSelected(LibraryItemAdapter.Item item);

        void onItemOpened(LibraryGroupItem item);

        void onItemAction(LibraryGroupItem item, DownloadListener downloadListener);

        void onDataChanged(boolean empty);
    }
}
