/*
 * Builds a single-entry, read-only map from AttributionProvider.PressReader to a new
 * BookmarkSharingUseCase at construction.
 */
package app.di5;

import app.sharing.BookmarkSharingUseCase;
import app.sharing.ViewCreator;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ProviderMap {

    public final Map<AttributionProvider, ViewCreator> providers;

    public ProviderMap(Object di) {
        providers = MapsKt.mapOf(
                new Pair<>(AttributionProvider.PressReader, new BookmarkSharingUseCase()));
    }
}
