/*
 * Compose content lambda that renders the publications category content. It passes its captured
 * modifier, ui state, paging state, status item and three callbacks, together with the composer it
 * receives.
 */
package app.category;

import androidx.compose.runtime.Composer;
import app.geo.StatusItem;
import paging.PagingState;

public final class ComposeContentLambda implements kotlin.jvm.functions.Function2 {
    public final CategoryUiState articleState;
    public final androidx.compose.ui.Modifier dispatcher;
    public final StatusItem navState;
    public final kotlin.jvm.functions.Function1 onBack;
    public final kotlin.jvm.functions.Function1 onClose;
    public final kotlin.jvm.functions.Function1 onOpen;
    public final PagingState reporter;

    /**
     * The three callbacks are stored as onBack, onOpen and onClose in argument order and are
     * forwarded in that same order.
     */
    public ComposeContentLambda(androidx.compose.ui.Modifier modifier, CategoryUiState categoryUiState, PagingState pagingState, StatusItem statusItem, kotlin.jvm.functions.Function1 function1, kotlin.jvm.functions.Function1 function12, kotlin.jvm.functions.Function1 function13, int flags) {
        this.dispatcher = modifier;
        this.articleState = categoryUiState;
        this.reporter = pagingState;
        this.navState = statusItem;
        this.onBack = function1;
        this.onOpen = function12;
        this.onClose = function13;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be an Integer and its value is otherwise ignored. The change
        // flags passed on come from a fixed constant rather than from that argument.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        PublicationsCategoryScreenKt.PublicationsCategoryContent(this.dispatcher, this.articleState, this.reporter, this.navState, this.onBack, this.onOpen, this.onClose, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(65));
        return kotlin.Unit.INSTANCE;
    }
}
