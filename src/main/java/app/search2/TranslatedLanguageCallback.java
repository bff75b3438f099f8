/*
 * Supplies the translated language's ISO code and receives the language once translation is ready.
 */
package app.search2;

import app.onlineview.TranslationLoader;

public interface TranslatedLanguageCallback {
    String getTranslatedLanguageIso();

    void onTranslationReady(TranslationLoader.Language language);
}
