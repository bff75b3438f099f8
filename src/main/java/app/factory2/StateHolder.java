/*
 * Holds one value whose kind is picked by the constructor's id: a new LinkedHashMap for id 1, or a
 * lazy lookup of the app-wide library for any other id.
 */
package app.factory2;

import kotlin.LazyKt;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class StateHolder implements GetMyLibraryItemUseCase {
    public final Serializable value;

    public StateHolder(int classId) {
        switch (classId) {
            case 1:
                // 8 / 0.75 + 1 = 11.67, truncated to a capacity of 11, which holds 8 entries under
                // the default 0.75 load factor without a resize.
                this.value = new LinkedHashMap((int) ((8.0f / 0.75f) + 1.0f));
                return;
            default:
                // The lambda runs only on first access to the lazy value, so the app container is
                // not touched during construction.
                this.value = (Serializable) LazyKt.lazy(() -> app.di5.AppContainer.getInstance().getMyLibrary());
                return;
        }
    }

    /** Class id 0: the user's library catalog, looked up on first use. */
    @Override
    @SuppressWarnings("unchecked")
    public final kotlin.Lazy<app.library.MyLibraryCatalog> getCatalog() {
        return (kotlin.Lazy<app.library.MyLibraryCatalog>) value;
    }
}
