package lib.app.shared.core.reading.flow;

import app.client.shared.core.data.translation.TranslationLanguage;
import lib.app.shared.core.domain.translation.model.Translation;

/**
 * A flow list that can show its articles translated: a language picked from the menu is shown as a
 * translation into that language.
 */
public interface TranslatableView extends app.client.shared.core.reading.flow.TranslatableView {
    void showTranslation(Translation translation);

    @Override
    default void translate(TranslationLanguage language) {
        showTranslation(new Translation(language.isoCode));
    }
}
