package app.widget.topstories;

import androidx.compose.runtime.Composer;

import app.catalog.ui2.RetryErrorKt;

public final class ComposeWrapperLambda implements kotlin.jvm.functions.Function2 {

    public final int kind;
    public final Object source;
    public final Object payload;

    public ComposeWrapperLambda(int kind, int stateIndex, Object source, Object payload) {
        this.kind = stateIndex;
        this.source = source;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        final int stateIndex = this.kind;
        final Composer composer = (Composer) p1;

        // A value of 0 calls TopStories with source as the widget and payload as a kotlinx.coroutines.flow.StateFlow. Every
        // other value calls RetryError with source as the modifier and payload as the action.
        switch (stateIndex) {
            default: {
                final int flags = b50.s_2.s(1);
                final androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) source;

                final kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) payload;

                RetryErrorKt.RetryError(modifier, action, composer, flags);

                return kotlin.Unit.INSTANCE;
            }
            case 0: {
                final int flags = b50.s_2.s(1);
                ((TopStoriesWidget) source).TopStories((kotlinx.coroutines.flow.StateFlow) payload, composer, flags);

                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
