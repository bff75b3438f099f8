/*
 * Query field of SearchView that replaces the framework's immediate autocomplete filtering with a
 * debounced, cancellable request. Each keystroke reaches performFiltering, which drops any pending
 * or running request and posts delayedFilter one second later. runFiltering then asks a
 * SearchFilterBase for suggestions on an I/O thread and takes the answer back on the main thread.
 * onFilterResult and onFilterError apply an answer only while the bar still shows the text it was
 * requested for. filterSubscription and the loading indicator are the shared state; a new
 * keystroke, focus loss and detaching each dispose the subscription. setSearchView must be called
 * before any focus, key or window-focus event, since those handlers use searchView without a null
 * check.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.DispatchRunnable;

import app.auth.ActionCallbacks;
import search.FilterCompleteAction;
import app.search.SearchFilterBase;
import app.search.SearchItemHolder;

import io.reactivex.Observable;

import logging.Logger;


import io.reactivex.internal.disposables.DisposableHelper;


public class SearchAutoComplete extends AppCompatAutoCompleteTextView {

    /**
     * Bound to the Looper of the thread that built the view, normally the main thread; here it
     * only carries delayedFilter.
     */
    public final Handler handler;
    /**
     * The same instance is removed by cancelFiltering before each new post, so at most one delayed
     * filter is pending.
     */
    public final Runnable delayedFilter = new DispatchRunnable(6, this);
    /**
     * Observer of the suggestion request in flight, or null; disposing it stops delivery of a
     * stale answer.
     */
    public io.reactivex.internal.observers.LambdaObserver filterSubscription;
    /**
     * Optional; every use checks it for null.
     */
    public View loadingIndicator;
    public SearchView searchView;

    public SearchAutoComplete(Context context) {
        super(context);
        this.handler = new Handler();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
    }

    public SearchAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handler = new Handler();
    }

    /**
     *  allow autocompletion
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     *   Delay filtering
     */
    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        // The framework's text and key code are dropped; runFiltering reads the field's current
        // text itself when the delay ends.
        scheduleDelayedFilter();
    }

    /**
     * Stops the running request and the pending delayed filter. The flag only decides whether the
     * loading indicator is hidden: focus loss passes true, while scheduleDelayedFilter passes
     * false because it shows the indicator again at once.
     */
    public void cancelFiltering(boolean isFocused) {
        if (filterSubscription != null) {
            DisposableHelper.dispose(filterSubscription);
        }
        filterSubscription = null;
        if (isFocused) {
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(GONE);
            }
        }
        handler.removeCallbacks(delayedFilter);
    }

    /**
     * Each call restarts the one-second wait, so typing "abc" quickly starts one request for "abc"
     * rather than three. Nothing is posted while the field lacks focus.
     */
    public void scheduleDelayedFilter() {
        cancelFiltering(false);
        if (loadingIndicator != null && isFocused()) {
            loadingIndicator.setVisibility(VISIBLE);
        }
        if (isFocused()) {
            handler.postDelayed(delayedFilter, 1000);
        }
    }

    public static void runFiltering(SearchAutoComplete instance) {
        // A copy of the text is taken so the later checks compare against the text as it was when
        // the request started, not the live buffer.
        final CharSequence text = Editable.Factory.getInstance().newEditable(instance.getText());
        // A request still in flight is disposed first, so at most one subscription exists.
        if (instance.filterSubscription != null) {
            DisposableHelper.dispose(instance.filterSubscription);
        }
        instance.filterSubscription = null;
        // Hidden here and shown again only if a request actually starts.
        if (instance.loadingIndicator != null) {
            instance.loadingIndicator.setVisibility(GONE);
        }

        // A filter that is not a SearchFilterBase falls back to the framework's own filtering;
        // with no filter nothing happens.
        if (instance.isFocused()) {
            if (instance.getFilter() instanceof SearchFilterBase) {
                if (instance.loadingIndicator != null) {
                    instance.loadingIndicator.setVisibility(VISIBLE);
                }

				// The work runs on an I/O thread and the answer comes back on the main thread,
				// where views may be touched.
				Observable suggestions = ((SearchFilterBase) instance.getFilter())
				        .loadSuggestions(text.toString())
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
				// The next, error and complete callbacks each get this instance, the first two
				// also the copied text; the subscribe hook does nothing.
				io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>(
						new ActionCallbacks(2, instance, text),
						new ErrorConsumer(3, instance, text),
						new FilterCompleteAction(0, instance), io.reactivex.internal.functions.Functions.emptyConsumer());
				suggestions.subscribe(observer);
				// Kept so the next keystroke, focus loss or detach can dispose it.
				instance.filterSubscription = observer;
            } else if (instance.getFilter() != null) {
                instance.filterImmediately(text, 0);
            }
        }
    }

    /**
     * Applies a result only when it is non-null and the bar still shows the text it was requested
     * for. Example: an answer for "ne" arriving after the user typed "new" is dropped. The filter
     * must be a SearchFilterBase, as runFiltering ensures.
     */
    public static void onFilterResult(SearchAutoComplete instance, Editable text, SearchItemHolder result) {
        if (result != null && instance.searchView.getQuery().equals(text.toString())) {
            ((SearchFilterBase) instance.getFilter()).applyResults(result);
        }
    }

    /**
     * Every failure is logged, but only a failure for the current text clears the suggestions and
     * ends the pass, reporting the adapter's present count as a normal pass would.
     */
    public static void onFilterError(SearchAutoComplete instance, Editable text, Throwable t) {
        Logger.log(t);
        if (instance.searchView.getQuery().equals(text.toString())) {
            if (instance.loadingIndicator != null) {
                instance.loadingIndicator.setVisibility(GONE);
            }
            ((SearchFilterBase) instance.getFilter()).applyResults(null);
            instance.onFilterComplete(instance.getAdapterItemsCount());
        }
    }

    @Override
    public void onFilterComplete(int count) {
        // The indicator is hidden before the framework updates the drop-down for count items.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(GONE);
        }
        super.onFilterComplete(count);
    }

    /**
     * Zero when no adapter is set, so callers need no null check.
     */
    private int getAdapterItemsCount() {
        Adapter adapter = getAdapter();
        if (adapter == null) return 0;
        return adapter.getCount();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The framework's answer is returned unchanged; back is handled in addition to it.
        boolean value = super.onKeyPreIme(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && isFocused()) {
            // An empty, expanded bar that collapses by default is closed; in any other case back
            // only hides the keyboard.
            if (searchView.iconifiedByDefault && !searchView.iconified && TextUtils.isEmpty(searchView.getQuery())) {
                // afterSelection is false, so the text is not reset and no close listener is told.
                searchView.closeSearch(false, searchView.collapsible);
            } else {
                searchView.hideKeyboard();
            }
        }
        return value;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus cancels filtering and hides the indicator before the bar's looks follow the
        // new focus.
        if (!focused) {
            cancelFiltering(true);
        }
        SearchView searchView = this.searchView;
        boolean focus = searchView.queryTextView.isFocused();
        // Gaining focus opens the drop-down, which also schedules a fresh filter when an adapter
        // is set.
        if (focus) {
            searchView.setDropDownVisible(true);
        }
        searchView.updateAppearance();
        // The dimming overlay exists only after SearchView.getView has created it.
        if (searchView.overlayView != null) {
            searchView.overlayView.setVisibility(focus ? View.VISIBLE : View.GONE);
        }
        searchView.updateIconVisibility();
        // Leaving an empty field folds a bar that collapses by default back to its icon.
        if (!focus && searchView.getQuery().length() == 0) {
            if (searchView.iconifiedByDefault) {
                searchView.setIconified(true);
            } else {
                String query = searchView.restoredQuery;
                if (!TextUtils.isEmpty(query))
                    searchView.setQuery(query, false);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The running request is disposed so no answer is delivered after the view is gone.
        if (filterSubscription != null) {
            DisposableHelper.dispose(filterSubscription);
        }
        filterSubscription = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        // When the window regains focus while the bar holds focus and this field is visible, the
        // keyboard is requested again.
        if (focused && searchView.hasFocus() && getVisibility() == VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, 0);
        }
    }

    public void setLoadingIndicator(View loading) {
        this.loadingIndicator = loading;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void showDropDown() {
        // With no adapter there is nothing to show; otherwise showing is posted so it runs after
        // the current pass.
        if (getAdapter() == null) {
            return;
        }
        // The posted call re-checks the adapter, which may have been removed by the time it runs.
        post(() -> showDropDownSafely(this));
    }

    public static void refreshFilterCount(SearchAutoComplete instance) {
        // Reports the current adapter size as a finished filter pass.
        instance.onFilterComplete(instance.getAdapterItemsCount());
    }

    public static void showDropDownSafely(SearchAutoComplete instance) {
        if (instance.getAdapter() != null) {
            try {
                instance.showDropDownImmediately();
            } catch (Throwable t) {
                Logger.log(t);
            }
        }
    }

    @Override
    public void dismissDropDown() {
        // Failures of the framework popup are logged instead of propagating.
        try {
            super.dismissDropDown();
        } catch (Throwable t) {
            Logger.log(t);
        }
    }

    /**
     * Empty, so choosing a suggestion leaves the typed text as it is; clicks go to the item click
     * listener SearchView sets.
     */
    @Override
    public void replaceText(CharSequence text) { }

    /**
     * Empty, so the framework never completes a suggestion into the field.
     */
    @Override
    public void performCompletion() { }

    // Runs the framework filtering, bypassing the delay of performFiltering
    private void filterImmediately(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    // Shows the framework drop-down, bypassing the posted call of showDropDown
    private void showDropDownImmediately() {
        super.showDropDown();
    }
}
