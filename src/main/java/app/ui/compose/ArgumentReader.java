/*
 * Zero-argument function whose behaviour depends on kind. Kinds 0 and 1 run the wrapped Function0
 * and return Unit, and any other kind reads the injected article id string from a
 * HomeFeedFragment's arguments.
 */
package app.ui.compose;

import android.os.BaseBundle;

import app.ui.dispatch.HomeFeedFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ArgumentReader implements Function0 {
    public final int kind;
    public final Object source;

    public ArgumentReader(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ((Function0) source).invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                ((Function0) source).invoke();
                return Unit.INSTANCE;
            }
            // source must be a HomeFeedFragment here or the cast throws; a fragment without
            // arguments yields null.
            default: {
                HomeFeedFragment fragment = (HomeFeedFragment) source;
                BaseBundle bundle = fragment.getArguments();
                return bundle != null ? bundle.getString("HomeFeedFragment.inject_article_id") : null;
            }
        }
    }
}
