package app.di5;

import app.sharing.BookmarkSharingUseCase;
import app.sharing.ViewCreator;
import java.util.Map;
import maps.MapUtils;
import pairs.Pair2;

public final class ProviderMap {

    public final Map<AttributionProvider, ViewCreator> providers;

    public ProviderMap(Object di) {
        // Single entry: the PressReader attribution maps to a new BookmarkSharingUseCase. Other
        // attributions have no creator.
        providers = MapUtils.ofPairs(
                new Pair2<>(AttributionProvider.PressReader, new BookmarkSharingUseCase()));
    }
}
