package search;

import android.widget.Adapter;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

import io.reactivex.functions.Action;

/**
 * Runs when a search field's suggestions load completes (kind 0, target the SearchAutoComplete): the field ends its
 * filtering with the number of suggestions its adapter now holds, which also hides its loading indicator.
 */
public final class FilterCompleteAction implements Action {
    private final int kind;
    private final Object target;

    public FilterCompleteAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                SearchAutoComplete autoComplete = (SearchAutoComplete) target;
                Adapter adapter = autoComplete.getAdapter();
                autoComplete.onFilterComplete(adapter == null ? 0 : adapter.getCount());
                break;
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
