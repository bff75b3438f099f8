/*
 * Search bar that either collapses to an icon or shows an editable query field with a suggestion
 * drop-down. The constructor reads styled attributes into colors, backgrounds and flags, then
 * inflateLayout wires the SearchAutoComplete field, icons and listeners; most other methods need
 * that inflation, since they use queryTextView and the icon views without null checks. Every text
 * change and focus change runs updateAppearance and updateIconVisibility, which derive
 * backgrounds, colors and icon visibility from iconified, focus and text length. notifyState turns
 * those into Listener callbacks only when a value changed. Submitted queries go to queryListener,
 * which is DefaultQueryListener unless replaced, and to the app's connection state.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article2.ActionClickListener;
import app.article2.ActionRunnable;
import app.article2.ButtonClickHandler;
import app.article2.ClickHandler;

import app.background.PopupsDialog;

import app.callbacks6.SafePopupWindow;

import app.di5.AppContainer;

import app.navigation2.Navigator2;

import app.search.SearchAdapter;
import app.search.SearchAdapterBase;
import app.search.SearchEditorActionListener;
import app.search.SearchHistoryRecorder;
import app.search.SearchItemClickListener;

import app.text.util.DeviceInfo;

import app.ui.callbacks.AttrIds;

import logging.Logger;

import com.evsanor.pressreader.android.R;

import java.lang.reflect.Field;

public class SearchView extends RelativeLayout {
	/**
	 * Shared by all instances; DefaultQueryListener writes each query text it is told of here.
	 */
	public static String lastQueryText = "";
	/**
	 * Passed as the collapse flag when the back key closes an empty bar.
	 */
	public final boolean collapsible = true;
	/**
	 * Closed and cleared on detach and on release.
	 */
	public PopupsDialog searchDisposable;
	public ImageView closeButton;
	public ImageView searchIcon;
	public OnQueryTextListener queryListener;
	public SearchHistoryRecorder searchController;
	public SearchAutoComplete queryTextView;
	public ImageView magIcon;
	public int activeTextColor;
	public int textColor;
	public Drawable activeBackground;
	public Drawable focusedBackground;
	public Drawable idleBackground;
	public OnCloseListener closeListener;
	public View editFrame;
	public boolean colorizeIcons;
	public View overlayView;
	/**
	 * True while only the icon shows; assigned only by setIconified.
	 */
	public boolean iconified;
	/**
	 * The posted empty-text task, kept so the next text change or release can cancel it.
	 */
	public ActionRunnable pendingClear;
	public View backParent;
	public final String restoredQuery = "";
	public int hintColor;
	public int focusedHintColor;
	/**
	 * When set, closing with afterSelection also empties a non-empty query.
	 */
	public boolean resetTextOnBack;
	public boolean keepQuery = false;
	/**
	 * Tablets turn this off during inflation; phones keep true.
	 */
	public boolean iconifiedByDefault = true;
	public boolean keepMagVisible;
	public boolean largeMagIcon;
	public int iconColor;
	public boolean searchArrowBack;
	public boolean showBackButton;
	/** True while the field is shown (not collapsed to the icon); setIconified keeps it. */
	public boolean expanded;
	/** The state the listener was last told of (see notifyState). */
	public boolean active;
	/**
	 * The focus state the listener was last told of (see notifyState).
	 */
	public boolean focused;
	public Listener viewListener;
	/** The article flow that the screen shows beside this bar. */
	public com.evsanor.pressreader.android.reading.SmartFlowView smartFlowView;
	/**
	 * Lets a screen hide the clear button even when the field has text.
	 */
	public boolean closeButtonVisible = true;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the bar stays empty, with every field at its default.
		if (isInEditMode()) {
			return;
		}

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttrIds.attrSetG, 0, 0);
        boolean skipInflate = false;
		try {
			if (a.hasValue(6))
			activeBackground = a.getDrawable(6);

			// The idle and focused backgrounds start as the first background read, so a style
			// giving only that drawable uses it in every state; each is overridden below when the
			// style gives its own.
			idleBackground = focusedBackground = activeBackground;

			if (a.hasValue(17))
			textColor = a.getColor(17, 0);
			else
			textColor = context.getResources().getColor(R.color.colorOnSecondary);

			if (a.hasValue(16))
			activeTextColor = a.getColor(16, 0);
			else
			activeTextColor = Color.BLACK;

			if (a.hasValue(5))
			idleBackground = a.getDrawable(5);

			if (a.hasValue(4))
			focusedBackground = a.getDrawable(4);

			if (a.hasValue(7))
			activeBackground = a.getDrawable(7);

			// Hint colors fall back to resources, and the icon color follows the idle hint color
			// unless the style sets one.
			hintColor = a.getColor(12, getResources().getColor(R.color.search_hint_color));
			focusedHintColor = a.getColor(11, getResources().getColor(R.color.search_hint_color_focused));

			if (a.hasValue(13)) {
				iconColor = a.getColor(13, 0);
			} else {
				iconColor = hintColor;
			}

			colorizeIcons = a.getBoolean(9, false);

			if (a.hasValue(8))
				setBackgroundDrawable(a.getDrawable(8));
			largeMagIcon = a.getBoolean(14, false);
            skipInflate = a.getBoolean(15, false);
			searchArrowBack = a.getBoolean(3, false);
			keepMagVisible = a.getBoolean(2, false);
			showBackButton = a.getBoolean(1, false);
			keepQuery = a.getBoolean(10, false);
		} finally {
			// The TypedArray is recycled even if a read throws.
			a.recycle();
		}

		// A caller that skips inflation must call inflateLayout before using the bar.
		if (!skipInflate) {
			inflateLayout();
		}
	}

	public void inflateLayout() {
		// Inflation may run only once; a second call would add a second copy of the layout.
		if (queryTextView != null) {
			throw new RuntimeException("SearchView is already inflated");
		}
		LayoutInflater.from(getContext()).inflate(R.layout.pr_search_view, this);
		queryTextView = (SearchAutoComplete) findViewById(R.id.searchEdit);

		// The drop-down's PopupWindow is private in the framework, so it is reached by reflection
		// through the mPopup fields of AutoCompleteTextView and ListPopupWindow. If a field is
		// missing, the error is logged and the bar works without the workaround.
		try {
			Field mPopupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
			mPopupField.setAccessible(true);
			ListPopupWindow popup = (ListPopupWindow) mPopupField.get(queryTextView);

			Field mPopupField2 = ListPopupWindow.class.getDeclaredField("mPopup");
			mPopupField2.setAccessible(true);
			PopupWindow ppopup = (PopupWindow) mPopupField2.get(popup);

			SafePopupWindow.installScrollWorkaround(ppopup);
		} catch (Throwable t) {
			Logger.log(t);
		}

		// Phones pull the drop-down up by 2 dp; tablets keep it flush.
		queryTextView.setDropDownVerticalOffset(DeviceInfo.isTablet() ? 0 : -DeviceInfo.dpToPx(2));
		queryTextView.setDropDownBackgroundResource(android.R.color.white);

		queryTextView.setSearchView(this);
		queryTextView.setLoadingIndicator(findViewById(R.id.loading_indicator));

		// Threshold 0, together with enoughToFilter, lets an empty field filter.
		queryTextView.setThreshold(0);
		queryTextView.setOnItemClickListener(new SearchItemClickListener(this));

		boolean tablet = DeviceInfo.isTablet();
		boolean colorizeIcons = this.colorizeIcons;
		int iconColor = this.iconColor;

		// The back button exists only on phones, or on tablets that ask for it; otherwise
		// backParent stays null, which updateIconVisibility allows for.
		if (!tablet || showBackButton) {
			ImageView backButton = (ImageView) findViewById(R.id.searchBack);
			backButton.setImageResource(searchArrowBack ? R.drawable.ic_search_arrow_back_black_24dp :
					R.drawable.ic_arrow_back_black_24dp);
			backButton.setColorFilter(colorizeIcons ? iconColor : getResources().getColor(R.color.menu_list_item_text_disabled), PorterDuff.Mode.SRC_ATOP);

			backParent = findViewById(R.id.searchBackParent);
			backParent.setOnClickListener(new ActionClickListener(3, this));
		}

		editFrame = findViewById(R.id.editFrame);
		searchIcon = (ImageView) findViewById(R.id.searchIcon);
		magIcon = (ImageView) findViewById(R.id.searchMagIcon);
		closeButton = (ImageView) findViewById(R.id.searchClose);

		closeButton.setOnClickListener(new ClickHandler(5, this));
		searchIcon.setOnClickListener(new ButtonClickHandler(4, this));

		queryTextView.clearFocus();
		queryTextView.setTextColor(textColor);

		if (largeMagIcon) {
			magIcon.getLayoutParams().width = magIcon.getLayoutParams().height = DeviceInfo.dpToPx(14);
			((ViewGroup.MarginLayoutParams) magIcon.getLayoutParams()).leftMargin = DeviceInfo.dpToPx(16);
		}

		// Idle background until updateAppearance picks another.
		editFrame.setBackgroundDrawable(idleBackground);

		// Tablets open the field at once; phones only set the idle hint color here, since
		// updateAppearance recolors hints on phones.
		if (DeviceInfo.isTablet()) {
			setIconifiedByDefault(false);
		} else {
			queryTextView.setHintTextColor(hintColor);
		}

		queryTextView.addTextChangedListener(new ClearTask() {

			public void onTextChanged(CharSequence queryText, int start, int before, int count) {
				// A pending empty-text task is cancelled first, so only the latest change counts:
				// typing "a", deleting it and typing "b" before the post runs leaves no task
				// pending.
				if (pendingClear != null) {
					removeCallbacks(pendingClear);
					pendingClear = null;
				}
				updateAppearance();
				updateIconVisibility();
				// An emptied field posts its task instead of telling the listener directly;
				// non-empty text reaches onQueryTextChange at once.
				if (queryText.length() == 0) {
					pendingClear = new ActionRunnable(2,this);
					post(pendingClear);
				} else {
					if (queryListener != null) {
						queryListener.onQueryTextChange(queryText.toString());
					}
				}
			}

			public void beforeTextChanged(CharSequence queryText, int start, int before, int after) { }

			public void afterTextChanged(Editable queryText) { }
		});

		queryTextView.setOnEditorActionListener(new SearchEditorActionListener(this));

		setSearchIcon(iconColor);
		magIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

		// On phones the close button stays grey unless icons are colorized; tablets always use the
		// icon color.
		closeButton.setColorFilter(tablet ? iconColor :
				(!colorizeIcons ? getResources().getColor(R.color.menu_list_item_text_disabled) : iconColor),
				PorterDuff.Mode.SRC_ATOP);

		searchController = new SearchHistoryRecorder();
		setSuggestionAdapter(null);
		setOnQueryTextListener((OnQueryTextListener) null);
		// A screen can later replace this default listener with setOnQueryTextListener.
		setOnQueryTextListener(new DefaultQueryListener(this));
		setSuggestionAdapter(new SearchAdapter(this));
	}


	public void setSearchIcon(int color) {
		searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	public View createOverlay() {
		// Starts hidden; SearchAutoComplete shows it while the field has focus. Phones tint it,
		// while tablets get a transparent overlay that still takes taps.
		overlayView = new View(getContext());
		overlayView.setVisibility(View.GONE);
		if (!DeviceInfo.isTablet()) {
			overlayView.setBackgroundResource(R.color.search_tint_color);
		}
		overlayView.setOnClickListener(new com.braze.ui.inappmessage.SearchAndCommentClickListener(5, this));
		return overlayView;
	}

	public void updateAppearance() {
		// Expanded and either focused or holding text counts as active. On phones, active and
		// focused gives the focused background, active with text left in an unfocused field gives
		// the active background, and anything else is idle; text and hint colors follow. Tablets
		// only update the close button and the listener.
		boolean hasFocus = !iconified && (queryTextView.isFocused() || queryTextView.getText().length() > 0);
		if (!DeviceInfo.isTablet()) {
			boolean ss = hasFocus;
			Drawable backgroundToSet;
			if (ss) {
				if (queryTextView.isFocused()) {
					backgroundToSet = focusedBackground;
				} else {
					backgroundToSet = activeBackground;
				}
			} else {
				backgroundToSet = idleBackground;
			}
			editFrame.setBackgroundDrawable(backgroundToSet);
			queryTextView.setTextColor(hasFocus ? activeTextColor : textColor);
			int c = hintColor;
			if (queryTextView.isFocused()) {
				c = focusedHintColor;
			}
			queryTextView.setHintTextColor(c);
		}
		// The clear button shows only with text, and only when the screen allows it.
		closeButton.setVisibility(closeButtonVisible && queryTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);
		notifyState();
	}

	public TextView getTextView() {
		return queryTextView;
	}

	public void updateIconVisibility() {
		// Tablets without a back button leave their icons as they are.
		if (DeviceInfo.isTablet() && !showBackButton) {
			return;
		}
		// Once the field is focused or holds text, or keepMagVisible is set, the back button shows
		// and the magnifier turns invisible while keeping its space; an idle, empty field shows
		// the magnifier instead.
		boolean iconified = keepMagVisible || queryTextView.isFocused() || queryTextView.getText().length() > 0;
		if (backParent != null) {
			backParent.setVisibility(iconified ? VISIBLE : GONE);
		}
		magIcon.setVisibility(iconified ? INVISIBLE : VISIBLE);
	}

	public void setDropDownVisible(final boolean visible) {
		// Showing also schedules a fresh delayed filter when an adapter is set, so the list
		// follows the current text.
		if (visible) {
			queryTextView.showDropDown();
			if (getSuggestionAdapter() != null) {
				queryTextView.scheduleDelayedFilter();
			}
		} else {
			queryTextView.dismissDropDown();
		}
	}

	public void hideKeyboard() {
		// Focus moves to the edit frame first so the field stops being focused before the keyboard
		// is hidden.
		if (queryTextView.isFocused()) {
			editFrame.requestFocus();
		}
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(queryTextView.getWindowToken(), 0);
	}
	/**
	 * With collapse, or an empty query, a bar that collapses by default folds to its icon. Only
	 * with afterSelection is the query reset (when resetTextOnBack is set) and are the close
	 * listeners told.
	 */
	public void closeSearch(boolean afterSelection, boolean collapse) {
		hideKeyboard();
		if (iconifiedByDefault && (collapse || TextUtils.isEmpty(getQuery()))) {
			setIconified(true);
		}
		if (afterSelection && resetTextOnBack && !TextUtils.isEmpty(getQuery())) {
			setQuery("", true);
		}
		if (afterSelection && closeListener != null) {
			closeListener.onClose();
		}
		if (afterSelection && viewListener != null) {
			viewListener.onClose();
		}
		updateIconVisibility();
	}
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Back released on an empty field folds a bar that collapses by default to its icon; the
		// event still goes on to the framework.
		if (iconifiedByDefault) {
			if (getQuery().length() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				setIconified(true);
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
	/**
	 * Hides the keyboard and suggestions, then hands a non-empty query to the query listener and,
	 * when an activity hosts the bar, to the app's connection state.
	 */
	public void submitQuery() {
		hideKeyboard();
		setDropDownVisible(false);
		if (queryListener != null && !TextUtils.isEmpty(getQuery())) {
			queryListener.onQueryTextSubmit(getQuery());
			final AppContainer instance = AppContainer.getInstance();
			Activity activity = getActivity();
			if (activity != null) instance.connectionState.onSearchSubmitted(activity, getQuery());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Closes the pending web view and drops the suggestions; setSuggestionAdapter(null) also
		// refreshes the adapter being removed.
		if (searchDisposable != null) {
			searchDisposable.closeWebView();
			searchDisposable = null;
		}
		if (queryTextView != null) {
			queryTextView.dismissDropDown();
			setSuggestionAdapter(null);
		}
		super.onDetachedFromWindow();
	}

	public Activity getActivity() {
		return Navigator2.HostLookup.findActivity(getContext());
	}

	public void setHint(String hint) {
		queryTextView.setHint(hint);
	}

	public void setDropDownWidth(final int width) {
		queryTextView.setDropDownWidth(width);
	}

	public void setListener(OnCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * The state is applied at once: true collapses the bar, false expands it.
	 */
	public void setIconifiedByDefault(boolean iconifiedByDefault) {
		this.iconifiedByDefault = iconifiedByDefault;
		setIconified(iconifiedByDefault);
	}

	public void setIconified(boolean iconify) {
		// viewListener hears every call, even one that does not change the state; INVISIBLE keeps
		// the icon and frame in the layout.
		iconified = iconify;
		expanded = !iconify;
		if (viewListener != null) {
			viewListener.onExpandChanged(expanded);
		}
		searchIcon.setVisibility(iconify ? View.VISIBLE : View.INVISIBLE);
		editFrame.setVisibility(iconify ? View.INVISIBLE : View.VISIBLE);
		updateIconVisibility();
	}

	public void setQuery(CharSequence query, boolean submit) {
		// Setting text runs the text watcher, so the query listener hears the change even without
		// submit; the cursor goes to the end, and only non-empty text with submit is submitted.
		queryTextView.setText(query);
		if (query != null) {
			queryTextView.setSelection(query.length());
		}
		if (submit && !TextUtils.isEmpty(query)) {
			submitQuery();
		}
	}

	public void setResetTextOnBack(boolean resetTextOnBack) {
		this.resetTextOnBack = resetTextOnBack;
	}

	public String getQuery() {
		return queryTextView.getText().toString();
	}

	public SearchHistoryRecorder getSearchController() {
		return searchController;
	}

	public static class OnCloseListener {
		public void onClose() {
			throw null;
		}
	}

	public static class OnQueryTextListener {
		public void onQueryTextSubmit(String query) {
			throw null;
		}

		public void onQueryTextChange(String newText) { }
	}

	/**
	 * The query listener of the map and opinion screens: each call answers whether it handled the
	 * text (the bar does not need the answer).
	 */
	public interface QueryListener {
		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}

	/** Listens with a QueryListener: the bar hands each query on to it. */
	public void setOnQueryTextListener(final QueryListener listener) {
		setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public void onQueryTextSubmit(String query) {
				listener.onQueryTextSubmit(query);
			}

			@Override
			public void onQueryTextChange(String newText) {
				listener.onQueryTextChange(newText);
			}
		});
	}

	/**
	 * Replaces any earlier listener, including a SearchController wrapper from getController.
	 */
	public void setOnQueryTextListener(OnQueryTextListener listener) {
		queryListener = listener;
	}

	/**
	 * The controller of this view's submitted queries (its listener gets them as search arguments);
	 * it wraps the view's query listener once, which still hears every query.
	 */
	public com.evsanor.pressreader.android.query.SearchController getController() {
		// A later setOnQueryTextListener replaces the controller, and the next getController wraps
		// that new listener.
		if (!(queryListener instanceof com.evsanor.pressreader.android.query.SearchController)) {
			setOnQueryTextListener(new com.evsanor.pressreader.android.query.SearchController(queryListener));
		}
		return (com.evsanor.pressreader.android.query.SearchController) queryListener;
	}

    public SearchAdapterBase getSuggestionAdapter() {
		// Null when no adapter is set.
		return (SearchAdapterBase) queryTextView.getAdapter();
	}

	public void setSuggestionAdapter(SearchAdapterBase adapter) {
		// A different SearchAdapterBase being replaced is refreshed first; setting the same
		// adapter again does not refresh it.
		if (queryTextView.getAdapter() instanceof SearchAdapterBase && adapter != queryTextView.getAdapter()) {
			((SearchAdapterBase) queryTextView.getAdapter()).refresh();
		}
		queryTextView.setAdapter(adapter);
		// The drop-down opens at once only when the new adapter has items and the field is
		// focused.
		if (adapter != null && !adapter.isEmpty()) {
			if (iconified == false || queryTextView.isFocused()) {
				if (queryTextView.isFocused()) {
					queryTextView.showDropDown();
				}
			}
		}
	}

	/**
	 * The text watcher of the query field: an emptied field posts it (ActionRunnable kind 2) to
	 * tell the query listener that the query is blank.
	 */
	public abstract class ClearTask implements TextWatcher {
		public final SearchView searchView = SearchView.this;
	}

	/**
	 * What a screen hears of the bar's state; each method does nothing unless overridden.
	 */
	public static class Listener {
		public void onExpandChanged(boolean expanded) { }

		/** The field became active (focused or holding text). */
		public void onSearchActivated() { }

		public void onActiveChanged(boolean active) { }

		public void onFocusChanged(boolean hasFocus) { }

		/** The bar was closed after a selection or by its back button. */
		public void onClose() { }
	}

	public static class CloseListener extends Listener {
	}

	/** Closing the bar by its back button is the screen's back. */
	public abstract static class OnBackListener extends Listener {
		public abstract void onBack();

		@Override
		public void onClose() {
			onBack();
		}
	}

	public void setListener(Listener listener) {
		viewListener = listener;
	}

	/** Tells the listener when the field's focus or active state changed. */
	public void notifyState() {
		if (viewListener == null) {
			return;
		}
		// Both values are compared with the last reported ones, so each callback fires only on a
		// change, and onSearchActivated follows onActiveChanged(true). Nothing is recorded while
		// no listener is set, so a listener set later hears the first difference from the stored
		// values.
		boolean focus = queryTextView.isFocused();
		if (focus != focused) {
			focused = focus;
			viewListener.onFocusChanged(focus);
		}
		boolean nowActive = isActive();
		if (nowActive != active) {
			active = nowActive;
			viewListener.onActiveChanged(nowActive);
			if (nowActive) {
				viewListener.onSearchActivated();
			}
		}
	}

	public boolean isActive() {
		// The same rule updateAppearance uses for its colors and backgrounds.
		return !iconified && (queryTextView.isFocused() || queryTextView.getText().length() > 0);
	}

	public boolean isSearchActive() {
		return isActive();
	}

	public boolean isSearching() {
		return hasQuery();
	}

	public boolean hasQuery() {
		return !TextUtils.isEmpty(getQuery());
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isSuggestionsShown() {
		return queryTextView.isPopupShowing();
	}

	public void setSmartFlowView(com.evsanor.pressreader.android.reading.SmartFlowView smartFlowView) {
		this.smartFlowView = smartFlowView;
	}

	public void setCloseButtonVisible(boolean visible) {
		closeButtonVisible = visible;
		updateAppearance();
	}

	/** Collapses the bar to its icon and hides the keyboard. */
	public void collapse() {
		hideKeyboard();
		setDropDownVisible(false);
		setIconified(true);
	}

	public void setExpanded(boolean expanded, boolean showKeyboard) {
		// Collapsing also hides the keyboard and the suggestions.
		if (!expanded) {
			collapse();
			return;
		}
		// Expanding opens the field; with showKeyboard the field is focused and the keyboard shown
		// after a post, otherwise the keyboard is hidden.
		setIconified(false);
		showKeyboard(showKeyboard, true);
	}

	/** Focuses the field (with the keyboard when asked), or leaves it. */
	public void setActive(boolean active, boolean showKeyboard) {
		if (active) {
			setIconified(false);
			// The field is focused even when the keyboard stays hidden.
			queryTextView.requestFocus();
			showKeyboard(showKeyboard, true);
		} else {
			clearSearchFocus();
		}
	}

	/** Shows the keyboard for the field (posted when delayed), or hides it. */
	public void showKeyboard(boolean show, boolean delayed) {
		if (!show) {
			hideKeyboard();
			return;
		}
		Runnable showInput = new Runnable() {
			@Override
			public void run() {
				queryTextView.requestFocus();
				((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(queryTextView, 0);
			}
		};
		// Posting defers the request past the current pass, when a field that was just made
		// visible can take focus.
		if (delayed) {
			post(showInput);
		} else {
			showInput.run();
		}
	}

	public void hideSoftInput() {
		hideKeyboard();
	}

	/** The field loses focus and its suggestions close. */
	public void clearSearchFocus() {
		hideKeyboard();
		setDropDownVisible(false);
	}

	/** Gives up the field's focus; false when it did not have it. */
	public boolean releaseFocus() {
		if (!queryTextView.isFocused()) {
			return false;
		}
		clearSearchFocus();
		return true;
	}

	/** Hides the keyboard and suggestions; collapse also folds the bar to its icon. */
	public void hide(boolean collapse, boolean animate) {
		// animate has no effect here.
		if (collapse) {
			collapse();
		} else {
			clearSearchFocus();
		}
	}

	/** Applies the bar's state again, e.g. after it was shown. */
	public void refresh() {
		updateAppearance();
		updateIconVisibility();
	}

	/** Ends the bar's work when its screen goes: pending search, suggestions and listeners. */
	public void release() {
		if (searchDisposable != null) {
			searchDisposable.closeWebView();
			searchDisposable = null;
		}
		if (pendingClear != null) {
			removeCallbacks(pendingClear);
			pendingClear = null;
		}
		// Same cleanup as detaching; the listeners are dropped as well, so the bar tells no one of
		// later changes.
		if (queryTextView != null) {
			queryTextView.dismissDropDown();
			setSuggestionAdapter(null);
		}
		viewListener = null;
		queryListener = null;
		closeListener = null;
	}

	/**
	 * The overlay that dims the screen while the field has focus (created on first use); the
	 * screen adds it to its layout.
	 */
	public View getView() {
		return overlayView != null ? overlayView : createOverlay();
	}

	/**
	 * These names all return the same single overlay.
	 */
	public View getDimView() {
		return getView();
	}

	public View getTintView() {
		return getView();
	}

	public View getSuggestionsView() {
		return getView();
	}

	public View getResultsView() {
		return getView();
	}
}
