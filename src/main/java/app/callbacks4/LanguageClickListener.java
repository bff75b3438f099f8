/*
 * Handles a pick in the language list dialog. It dismisses the dialog, reports a translation from
 * selectedLanguage to the chosen language, and stores the choice as the last used language unless
 * it equals the picker's initial language. Finally it passes the choice to the picker's
 * onLanguageSelected callback, if one is set.
 */
package app.callbacks4;

import android.content.DialogInterface;


import app.di5.AppContainer;

import app.onlineview.TranslationLoader;

import java.util.List;

public final class LanguageClickListener implements DialogInterface.OnClickListener {
    public final List<TranslationLoader.Language> languages;
    public final TranslationLoader.Language selectedLanguage;
    public final TranslationPicker selection;

    public LanguageClickListener(List<TranslationLoader.Language> list, TranslationLoader.Language language, TranslationPicker translationPicker) {
        this.languages = list;
        this.selectedLanguage = language;
        this.selection = translationPicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str;
        dialogInterface.dismiss();
        // i is the clicked position, so languages must be in the same order as the dialog's items.
        TranslationLoader.Language language = this.languages.get(i);
        AppContainer.getInstance().connectionState.reportTranslation(this.selectedLanguage.isoCode, language.isoCode);
        TranslationLoader.Language initialLanguage = this.selection.initialLanguage;
        // A missing initial language or initial code is compared as an empty code.
        if (initialLanguage == null || (str = initialLanguage.isoCode) == null) {
            str = "";
        }
        // Stored as the last used translation language unless it matches the initial code,
        // ignoring case.
        if (!kotlin.text.StringsKt.equals(language.isoCode, str, true)) {
            AppContainer.getInstance().getUserSettings().preferences.edit().putString("last_used_translation_lang", language.isoCode).apply();
        }
        kotlin.jvm.functions.Function1 function1 = this.selection.onLanguageSelected;
        if (function1 != null) {
            function1.invoke(language);
        }
    }
}
