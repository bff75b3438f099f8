package app.callbacks6;

import android.view.KeyEvent;
import android.view.View;

import com.evsanor.pressreader.android.view.SearchView;

public final class SearchEnterKeyListener implements View.OnKeyListener {
    public final SearchView searchView;

    public SearchEnterKeyListener(final SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onKey(final View view, int keyCode, final KeyEvent event) {
        // Only the release of Enter is consumed. The key-down and all other keys return false and
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            final SearchView search = searchView;

            search.hideKeyboard();

            // The submit callback is optional; without one, Enter still hides the keyboard.
            if (search.listener != null) {
                search.listener.onSearchSubmitted();
            }

            return true;
        }

        return false;
    }
}
