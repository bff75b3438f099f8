package articleflow;

/**
 * A view that can show its article translated: the ISO code of the language it is shown in, null
 * while it shows the original.
 */
public interface TranslatableView {
    String getTranslatedLanguageIso();
}
