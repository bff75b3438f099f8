package app.books.listeners;

import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.books.BookDetailsFragment;

import app.books2.BookAccessState;
import app.books2.BookItem;
import app.navigation2.NavigationTabsBuilder;

public final class RouterClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The int type comes last here, unlike ActionClickListener, where it comes first.
     */
    public RouterClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 (a book action, kept in RouterClickListenerUnbuilt) is not built; any other value opens the account
        // through NavigationTabsBuilder with two RouterFragments.
        switch (this.type) {
            default:
                ((NavigationTabsBuilder) this.first).openAccount((RouterFragment) this.second, (RouterFragment) this.third);
                return;
        }
    }
}
