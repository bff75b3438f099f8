package app.article2;

import android.view.View;
import android.widget.SeekBar;


import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView;
import com.evsanor.pressreader.android.reading.nativeflow.TranslationPopupCallback;

import app.library3.MyLibraryViewModel;
import app.account3.AccountAction;
import app.account3.AccountDetailsFragment;
import app.analytics3.AnalyticsListener;
import app.onlineview.TranslationLoader;
import app.search2.FeedSource;
import app.text.util.DeviceInfo;
import theme.ThemedContext;
import app.translation.TranslatedPopup;
import app.translation.TranslationScope;
import app.article.ui.TextStyles;
import app.di5.AppContainer;

import java.util.Locale;

/**
 * The value of action decides both the step taken and the type target must have; a mismatch fails
 * with ClassCastException.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MultiActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            FlowFragment fragment = (FlowFragment) this.target;
            app.di5.AppContainer.getInstance().getNavigationController().openSearch(fragment.getRouterFragment(), false, "", null);
        } else if (i == 1) {
            TextStyles.reset();
            SeekBar seekBar = (SeekBar) this.target;
            // The middle of the bar is shifted by the stored offset
            int middle = (seekBar.getMax() + 1) / 2;
            seekBar.setProgress(AppContainer.getInstance().getReadingSettings().getTextSizeOffset() + middle);
        } else if (i == 2) {
            ((MyLibraryViewModel) this.target).setMoveMode(false);
        } else if (i != 3) {
            ((AccountDetailsFragment) this.target).onAction(AccountAction.EditClicked.INSTANCE);
        } else {
            ArticleDetailsView detailsView = (ArticleDetailsView) this.target;
            // When the popup is disabled, translation is left to the view's listener instead.
            if (detailsView.config.translation.popupEnabled) {
                ThemedContext themedContext = new ThemedContext(detailsView.getContext(), R.style.Theme_Pressreader_Base_DayNight);
                TranslatedPopup popup = new TranslatedPopup(themedContext);
                TranslationLoader.Language language = new TranslationLoader.Language(detailsView.article.language,
                        new Locale(detailsView.article.language).getDisplayName());
                TranslationBadgeView badge = detailsView.translationBadge;
                // Translation starts automatically for an auto-translation badge, or always in
                // text view mode.
                boolean autoTranslate = badge.getMode() == TranslationBadgeView.Mode2.AUTO_TRANSLATION
                        || detailsView.viewMode == FeedSource.TextView;
                popup.setup(language, detailsView.articleItem, TranslationScope.ARTICLE_DETAILS,
                        AnalyticsListener.ContentType.DOWNLOADED_ARTICLE, autoTranslate,
                        new TranslationPopupCallback(detailsView));
                badge.getLocationOnScreen(new int[2]);
                // 81 = bottom | center horizontal
                popup.showAtLocation(badge, 81, 0, DeviceInfo.dpToPx(144));
            } else {
                detailsView.listener.onTranslateClick();
            }
        }
    }
}
