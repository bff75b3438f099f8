/*
 * Compose content lambda that renders the single-column mobile publication-details screen from the
 * stored UI state and callback function.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import app.details.PublicationDetailsUiState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import recompose.ChangedFlags;

public final class ActionBarContent implements Function2 {
    public final PublicationDetailsUiState uiState;
    public final Function1 callbacks;

    /**
     * The trailing int is accepted but not stored.
     */
    public ActionBarContent(PublicationDetailsUiState uiState, Function1 callbacks, int i) {
        this.uiState = uiState;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The getClass call before this only null-checks the Integer argument; its value is not
        // used, and fixed change flags are passed instead.
        PublicationDetailsSingleColumnMobileScreenKt.PublicationDetailsSingleColumnMobileScreen(this.uiState, this.callbacks, composer, ChangedFlags.update(9));
        return Unit.INSTANCE;
    }
}
