package app.client.shared.core.reading.flow.menu;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.client.shared.core.data.library.MyLibraryItem;
import app.client.shared.core.data.translation.TranslationLanguage;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;

/**
 * The flow's article menu: the languages the article (or the list) can be shown in, headed by the
 * way back to the original when it is shown translated. Picking one goes to the language listener.
 */
public class ArticleMenuPopup {
    public interface LanguageListener {
        void onLanguageSelected(TranslationLanguage language);
    }

    public final Context context;
    public final TranslationLanguage originalLanguage;
    public final List<TranslationLanguage> languages = new ArrayList<>();
    public Article article;
    public ArticleMode mode;
    public MyLibraryItem libraryItem;
    public LanguageListener languageListener;

    public ArticleMenuPopup(Context context, TranslationLanguage originalLanguage) {
        this.context = context;
        this.originalLanguage = originalLanguage;
    }

    public void show() {
        List<TranslationLanguage> items = new ArrayList<>();
        if (originalLanguage != null) {
            items.add(originalLanguage);
        }
        items.addAll(languages);
        if (items.isEmpty()) {
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getDisplayName();
        }
        new AlertDialog.Builder(context).setItems(names, (dialog, which) -> {
            if (languageListener != null) {
                languageListener.onLanguageSelected(items.get(which));
            }
        }).show();
    }
}
