/**
 * Kind 3 of app.article2.MultiActionClickListener (the article details' translation badge: the translation popup),
 * kept verbatim: no code in this part of the program builds it (ArticleDetailsView's badge runs its own handleActionClick;
 * FlowFragment builds kind 0, the puzzle font controls kind 1).
 */
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView;
import com.evsanor.pressreader.android.reading.nativeflow.TranslationPopupCallback;
import app.analytics3.AnalyticsListener;
import app.onlineview.TranslationLoader;
import app.search2.FeedSource;
import app.text.util.DeviceInfo;
import theme.ThemedContext;
import app.translation.TranslatedPopup;
import app.translation.TranslationScope;
import java.util.Locale;
class MultiActionClickListenerUnbuilt {
    Object target;
    public void onClick(int i) {
        if (i != 3) {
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

    /** Kind 2 and the default (the library's move mode, the account details' edit), verbatim: nothing builds them either. */
    public void onClickOther(int i) {
        if (i == 2) {
            ((app.library3.MyLibraryViewModel) this.target).setMoveMode(false);
        } else if (i != 3) {
            ((app.account3.AccountDetailsFragment) this.target).onAction(app.account3.AccountAction.EditClicked.INSTANCE);
        }
    }
}
