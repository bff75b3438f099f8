package app.category;

import androidx.compose.runtime.Composer;
import app.geo.StatusItem;
import paging.PagingState;

/**
 * Composable callback that renders PublicationsCategoryContent with the values captured at
 * construction. The flags argument is not stored.
 */
public final class ComposeContentLambda implements r20.p_2 {
    public final CategoryUiState articleState;
    public final androidx.compose.ui.Modifier dispatcher;
    public final StatusItem navState;
    public final r20.l_2 onBack;
    public final r20.l_2 onClose;
    public final r20.l_2 onOpen;
    public final PagingState reporter;

    public ComposeContentLambda(androidx.compose.ui.Modifier modifier, CategoryUiState categoryUiState, PagingState pagingState, StatusItem statusItem, r20.l_2 function1, r20.l_2 function12, r20.l_2 function13, int flags) {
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
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        PublicationsCategoryScreenKt.PublicationsCategoryContent(this.dispatcher, this.articleState, this.reporter, this.navState, this.onBack, this.onOpen, this.onClose, composer, b50.s_2.s(65));
        return d20.v_2.a;
    }
}
