package app.client.shared.core.reading.flow;

import app.client.shared.core.data.translation.TranslationLanguage;

/**
 * A view of the flow whose text can be shown in another language: the language it is shown in now
 * (null while it shows the original) and the switch to a language the article menu offers.
 */
public interface TranslatableView extends articleflow.TranslatableView {
    void translate(TranslationLanguage language);
}
