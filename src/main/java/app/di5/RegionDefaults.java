package app.di5;

/**
 * Built by its factory with nothing handed in; it holds no state.
 */
public final class RegionDefaults {
    public RegionDefaults() {
    }
}
