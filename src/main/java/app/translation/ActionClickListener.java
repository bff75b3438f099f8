package app.translation;

import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar;

import app.di5.AppContainer;

/**
 * Single click listener whose action is chosen by type. target and argument are cast differently
 * in each case, so every type must be built with its matching pair of objects.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public final Object argument;

    public ActionClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        Object obj2 = this.argument;
        Object obj = this.target;
        switch (this.type) {
            // Type 0: target is the TranslationListener and argument the TranslatedPopup. The
            // upgrade request is sent before the popup is dismissed.
            case 0:
                ((TranslatedPopup.TranslationListener) obj).onUpgradeRequested();
                ((TranslatedPopup) obj2).dismiss();
                return;
            // Every type other than 0 lands here (type 1's branch is in ActionClickListenerUnbuilt,
            // which nothing builds). target is a PublicationsToolbar and
            // argument a NewspaperFilter; nothing happens when no listener is set.
            default: {
                PublicationsToolbar.FilterListener onFilterSelectedListener = ((PublicationsToolbar) obj).getListener();
                if (onFilterSelectedListener != null) {
                    onFilterSelectedListener.onFilterSelected((NewspaperFilter) obj2);
                }
                return;
            }
        }
    }
}
