/*
 * Contract for ad presenters: factories create them, attach binds container, campaign and
 * listener, release ends them.
 */
package spotx;

import android.view.ViewGroup;

import app.articles.Campaign;

public interface AdPresenter {

    public interface PresenterFactory {
        AdPresenter create();
    }

    public interface PresenterListener {
    }

    void attach(ViewGroup viewGroup, Campaign campaign, PresenterListener presenterListener);

    void release();
}
