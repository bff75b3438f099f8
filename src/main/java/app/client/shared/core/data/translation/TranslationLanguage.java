package app.client.shared.core.data.translation;

import java.util.Arrays;

import app.onlineview.TranslationLoader;

/**
 * A language an article can be translated into: its ISO code, the name shown in menus and the
 * codes it pairs with. It is the translation loader's language, so the article views take it as is.
 */
public class TranslationLanguage extends TranslationLoader.Language {
    public TranslationLanguage(String isoCode, String displayName, String[] pairs) {
        super(isoCode, displayName);
        setPairs(pairs != null ? Arrays.asList(pairs) : null);
    }
}
