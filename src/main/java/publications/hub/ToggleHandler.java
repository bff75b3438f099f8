/*
 * Kotlin function object that ignores its Boolean argument. It sets the search view model's
 * local-search flag to the inverse of app mode and copies that flag into isLoading. It then sets
 * online mode from the flag given at construction. For example, with app mode enabled both flags
 * become false.
 */
package publications.hub;

public final class ToggleHandler implements kotlin.jvm.functions.Function1 {

    public final SearchViewModel owner;

    public final boolean enabled;

    public ToggleHandler(SearchViewModel owner, boolean z) {
        this.owner = owner;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object o) {
        Boolean bool = (Boolean) o;
        SearchViewModel searchViewModel = owner;
        boolean localSearch = searchViewModel.isLocalSearch = !searchViewModel.appConfiguration.appMode.enabled;
        searchViewModel.isLoading.setValue(localSearch);
        owner.setOnlineMode(enabled);
        return kotlin.Unit.INSTANCE;
    }
}
