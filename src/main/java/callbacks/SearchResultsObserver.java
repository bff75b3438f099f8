package callbacks;

import android.view.View;

import io.reactivex.functions.Consumer;

/** Kind 3: new search matches of a page reached the render view, which redraws them. */
public final class SearchResultsObserver implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public SearchResultsObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        ((View) target).invalidate();
    }
}
