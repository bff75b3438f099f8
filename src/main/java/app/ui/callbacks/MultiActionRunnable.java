/*
 * Runs one of two actions, chosen by variant, as an RxJava completion action. Variant 1 copies a
 * view holder's favourite flag back onto its catalog item and refreshes it. Any other variant
 * reloads the cached night-edition publications for a NightEditionCache. The target must match the
 * variant, or the cast throws ClassCastException.
 */
package app.ui.callbacks;

import android.app.Dialog;

import app.articlepreview.NewspaperViewHolder;
import catalog3.NightEditionCache;
import catalog3.CatalogueStorage;
import catalog3.PublicationListType;
import kotlin.Unit;

import java.lang.reflect.Type;
import java.util.List;

public final class MultiActionRunnable implements io.reactivex.functions.Action {
    public final int variant;
    public final Object target;

    public MultiActionRunnable(int i, Object obj) {
        variant = i;
        target = obj;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (variant) {
            case 1:
                NewspaperViewHolder that2 = (NewspaperViewHolder) target;
                that2.catalogItem.isLocked = that2.isFavorite;
                that2.updateFavoriteState();
                return;
            default:
                NightEditionCache that3 = (NightEditionCache) target;
                CatalogueStorage storage = that3.storage;
                storage.getClass();
                // Mode 0 is a private preferences file. A missing "data" entry returns null, and
                // the cache is then left as it is.
                String value = storage.getContext().getSharedPreferences("NightEditionStorage", 0).getString("data", null);
                if (value != null) {
                    Type type = new PublicationListType().getType();
                    // The JSON is parsed with the storage's Gson into the list type given by
                    // PublicationListType. Malformed JSON throws out of run(), and a null result
                    // leaves the cache unchanged.
                    List publications = (List) storage.getGson().fromJson(value, type);
                    if (publications != null) {
                        that3.updateNightEditions(publications);
                        Unit unit = Unit.INSTANCE;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
