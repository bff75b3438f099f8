package app.ui.callbacks;

import android.app.Dialog;

import androidx.glance.appwidget.protobuf.h1_2;

import com.facebook.bolts.h_2;
import com.evsanor.pressreader.android.MainActivity;
import app.articlepreview.NewspaperViewHolder;
import catalog3.NightEditionCache;
import catalog3.CatalogueStorage;
import catalog3.PublicationListType;
import kotlin.Unit;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Runs one of three actions chosen by variant. The target must match the type that variant casts
 * to.
 */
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
            case 0:
                int i = MainActivity.classInit;
                MainActivity that = (MainActivity) target;
                Dialog dialog = that.settingsViewModel;
                if (dialog != null) {
                    // The dismiss listener is removed first, so dismissing here does not trigger
                    // it.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
                h1_2.g();
                // Math.min(3000L, 8000L) is always 3000 ms. Only the run with hasPendingState
                // false waits that long; later runs post with a 0 ms delay.
                h1_2.b.postDelayed(new h_2(3, that), !that.hasPendingState ? Math.min(3000L, 8000L) : 0L);
                // The flag is set after posting, so the first call still gets the delay.
                that.hasPendingState = true;
                return;
            case 1:
                NewspaperViewHolder that2 = (NewspaperViewHolder) target;
                // Puts isLocked back to the holder's isFavorite value, then redraws the favourite
                // state.
                that2.catalogItem.isLocked = that2.isFavorite;
                that2.updateFavoriteState();
                return;
            default:
                NightEditionCache that3 = (NightEditionCache) target;
                CatalogueStorage storage = that3.storage;
                storage.getClass();
                // Mode 0 is the private preferences mode. A missing "data" key, or JSON that
                // parses to null, leaves the night editions unchanged.
                String value = storage.getContext().getSharedPreferences("NightEditionStorage", 0).getString("data", null);
                if (value != null) {
                    Type type = new PublicationListType().getType();
                    List publications = (List) storage.getGson().fromJson(value, type);
                    if (publications != null) {
                        that3.updateNightEditions((List) publications);
                        Unit unit = Unit.INSTANCE;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
