package scroll;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Over-scroll decorator adapter for a nested scroll view: the view is at its start when it can't
 * scroll further up, and at its end when it can't scroll further down.
 */
public class ScrollViewOverScrollAdapter implements IOverScrollDecoratorAdapter {

    protected final NestedScrollView view;

    public ScrollViewOverScrollAdapter(NestedScrollView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return !view.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !view.canScrollVertically(1);
    }
}
