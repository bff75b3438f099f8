/*
 * Reads the value stored under "ArticleFragment.translation" in an argument bundle, typed as
 * TranslationLoader.Language.
 */
package app.article5;

import android.os.Bundle;

import app.onlineview.TranslationLoader;

import java.io.Serializable;

public final class TranslationArgs {
    public static Serializable getTranslation(Bundle bundle) {
        return bundle.getSerializable("ArticleFragment.translation", TranslationLoader.Language.class);
    }
}
