package app.client.shared.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.OpinionTrendsActivity;
import com.evsanor.pressreader.android.core.RouterFragment;

import app.client.shared.core.data.translation.TranslationLanguage;
import app.client.shared.core.reading.flow.ArticleDetailsCallback;
import app.client.shared.core.reading.flow.providers.DataProvider;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.theme.ArticleTheme;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;

/**
 * Opens the app's screens through the app's navigator; getActivity finds the activity a view's
 * context belongs to, getRouter the router that hosts its screens.
 */
public class PageController {
    /** The context itself when it is an activity, else the first activity it wraps; null if none. */
    public static Activity getActivity(Context context) {
        return ActivityProvider.getActivity(context);
    }

    public static RouterFragment getRouter(Context context) {
        return Navigator2.HostLookup.INSTANCE.findRouter(context);
    }

    private static Navigator2 navigator() {
        return AppContainer.getInstance().getNavigationController();
    }

    /** The opinion trends screen (the caller adds the trend to show). */
    public Intent getTrendIntent() {
        return new Intent(AppContainer.getInstance().appContext, OpinionTrendsActivity.class);
    }

    public void showMainScreen(Context context) {
        navigator().openMainScreen(getRouter(context));
    }

    /** The sign-in screen; its result comes back to the activity under requestCode. */
    public void showLogin(RouterFragment router, Bundle arguments, int requestCode) {
        navigator().openAuthorization(router, arguments, requestCode, (Navigator2.FragmentAnimation) null);
    }

    public void showAccountSettings(RouterFragment router, Bundle arguments) {
        navigator().openAccountPage(router, arguments);
    }

    /**
     * The details screen of the article; the provider, theme and language are the list it was
     * opened from, its look and the language asked for. A failure to open goes to the callback.
     */
    public void openArticleDetails(RouterFragment router, Article article, ArticleBlock articleBlock, DataProvider provider,
                                   ArticleTheme theme, TranslationLanguage language, ArticleDetailsCallback callback) {
        try {
            navigator().openArticleDetails(router, article.source, article.id);
        } catch (RuntimeException e) {
            callback.accept(e);
        }
    }
}
