package lib.app.shared.core.domain.translation.model;

/** A translation of the flow's articles: the ISO code of the language they are shown in. */
public class Translation {
    public final String languageIso;

    public Translation(String languageIso) {
        this.languageIso = languageIso;
    }
}
