package app.search2;

import app.translation.TranslationService;

/**
 * Getter for the translated language ISO code plus a language selection callback.
 */
public interface TranslatedLanguageCallback {
    String getTranslatedLanguageIso();

    void onLanguageSelected(TranslationService.Language language);
}
