/*
 * One click listener class that routes a click by its type code to one of two actions, keeping the
 * target object and both arguments untyped.
 */
package app.article.ui;

import android.view.View;

import app.article.Article;
import app.navigation2.NavigationTabsBuilder;

import com.evsanor.pressreader.android.core.RouterFragment;

import io.reactivex.disposables.CompositeDisposable;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object owner;

    public ClickDispatcher(Object owner, Object first, Object second, int type) {
        this.type = type;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        // Type 0 casts owner to VoteController and submits a -1 vote for the article. Any other
        // type opens the account screen. Objects of the wrong class throw ClassCastException only
        // at click time.
        switch (type) {
            case 0:
                ((VoteController) owner).submitVote((Article) first, -1, (CompositeDisposable) second);
                break;
            default:
                ((NavigationTabsBuilder) owner).openAccount((RouterFragment)first, (RouterFragment)second);
                break;
        }
    }
}
