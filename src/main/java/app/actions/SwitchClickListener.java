/*
 * Click handler that runs one of four actions, picked by the code given at construction, and casts
 * the shared target to the type that action needs. Code 0 raises the text scale and moves a seek
 * bar to match, 1 routes away from a premium landing fragment and dismisses it, 2 reports an
 * article tap to a details view's listener, and any other code asks a create-account view's
 * listener for sign-in. A code paired with the wrong target type fails with ClassCastException on
 * click.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.article.ui.TextStyles;
import app.auth2.CaseDispatchFunction;
import app.di5.AppContainer;
import app.fragments.BaseFragment;
import app.navigation2.Navigator2;
import app.paymentflow.ui.PremiumLandingFragment;

public final class SwitchClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public SwitchClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                TextStyles.increaseTextScale();

                SeekBar seekBar = (SeekBar) target;
                // The bar's middle stands for scale 0: with max 10, base is (1 + 10) / 2 = 5, so a
                // scale of 2 gives progress 7. The scale is read only after the increase call has
                // run.
                int base = (1 + seekBar.getMax()) / 2;
                int current = AppContainer.getInstance().getTextSettings().getTextViewScale();

                seekBar.setProgress(current + base);
                return;
            case 1:
                Navigator2 navigator = AppContainer.getInstance().getNewsFeedService();
                BaseFragment fragment = (PremiumLandingFragment) target;
                RouterFragment router = fragment.findRouter();
                if (router != null) {
                    Bundle bundle = new Bundle(0);
                    RouterFragment.openFragment(router, navigator.screens.createFragment(bundle), null, new CaseDispatchFunction(4), 2);
                }
                fragment.dismissWithCancel();
                return;
            case 2:
                ArticleDetailsView detailsView = (ArticleDetailsView) target;
                detailsView.getDetailsListener().onArticleClicked(detailsView.getArticle());
                break;
            default:
                CreateAccountView.Listener listener = ((CreateAccountView) target).listener;
                if (listener != null) {
                    listener.onSignInRequested();
                }
        }
    }
}
