package app.issues;

/** The address slugs of a saved issue's country and newspaper. */
public final class SlugInfo {
    public final String country;
    public final String newspaper;

    public SlugInfo(String country, String newspaper) {
        this.country = country;
        this.newspaper = newspaper;
    }
}
