/*
 * Deferred action chosen by kind: kind 0 sends a read-issue request event to a callback, kind 1
 * sends NewspaperView an intent with the ACTION_FINISH action, and any other kind switches an
 * article fragment's translation badge to auto-translation.
 */
package app.ui.compose;

import app.bookmarks.ArticleTextViewFragment;
import app.details.Event;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView;

import android.content.Intent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ContextAction implements Function0 {
    public final Object target;
    public final int kind;

    public ContextAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                Event.ReadIssueRequested initialRefresh = new Event.ReadIssueRequested(2, false);
                ((Function1) target).invoke(initialRefresh);
                return Unit.INSTANCE;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                Intent intent = new Intent(mainActivity, NewspaperView.class);
                intent.setAction("com.evsanor.pressreader.android.ACTION_FINISH");
                // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so a NewspaperView already at the
                // top receives the intent in onNewIntent instead of a new instance being created.
                intent.setFlags(536870912);
                mainActivity.startActivity(intent);
                return Unit.INSTANCE;
            default:
                // requireView throws IllegalStateException if the fragment has no view yet; this
                // branch returns the badge view rather than Unit.
                TranslationBadgeView translationBadgeView = (TranslationBadgeView) ((ArticleTextViewFragment) target).requireView().findViewById(R.id.translation_badge_view);
                translationBadgeView.setMode(TranslationBadgeView.Mode2.AUTO_TRANSLATION);
                return translationBadgeView;
        }
    }
}
