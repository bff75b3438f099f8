/*
 * A two-argument suspend lambda that, when started in a coroutine, calls
 * TopStoriesWidget.loadStories for its captured widget and returns that value. create builds a
 * fresh instance bound to the same widget for each start. invoke chains create with
 * invokeSuspend(Unit.a). It has no suspension points of its own, so invokeSuspend finishes in a
 * single pass.
 */
package app.widget.topstories;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget$provideGlance$topStories$1",
        f = "TopStoriesWidget.kt",
        l = {},
        m = "invokeSuspend",
        v = 1)
public final class FetchTopStoriesCoroutine extends SuspendLambda implements kotlin.jvm.functions.Function2 {

    public final TopStoriesWidget widget;

    public FetchTopStoriesCoroutine(TopStoriesWidget widget,
            final Continuation<? super FetchTopStoriesCoroutine> continuation) {
        // The first super argument is the lambda's arity, 2, which matches the Function2 it
        // implements.
        super(2, (Continuation) continuation);
        this.widget = widget;
   }

    @Override
    public final Continuation<Unit> create(final Object p1, final Continuation<?> p2) {
        return (Continuation<Unit>) (Continuation) new FetchTopStoriesCoroutine(widget, (Continuation) p2);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The scope argument is only cast to CoroutineScope. It is not stored, and the new
        // instance keeps just the widget.
        final FetchTopStoriesCoroutine fetchTopStoriesCoroutine = (FetchTopStoriesCoroutine) (Object) create((CoroutineScope) p1, (Continuation) p2);
        return fetchTopStoriesCoroutine.invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        // If the coroutine was resumed with a failure, that failure is rethrown here before
        // loadStories is called.
        kotlin.ResultKt.throwOnFailure($result);
        final Object loadStoriesResult = TopStoriesWidget.loadStories(widget);
        return loadStoriesResult;

    }
}
