/*
 * A two-argument suspend lambda that receives a Resource and stores it as widget.uiState. create
 * makes a fresh instance for the same widget and keeps its first argument in scope. invokeSuspend
 * then casts that argument to Resource and sets it. It has no suspension points, so it finishes in
 * one pass and returns Unit.
 */
package app.widget.topstories;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.ui2.Resource;

@DebugMetadata(
        c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget$getTopStories$5",
        f = "TopStoriesWidget.kt",
        l = {},
        m = "invokeSuspend",
        v = 1)
public final class TopStoriesStateSetter extends SuspendLambda implements kotlin.jvm.functions.Function2 {

    public final TopStoriesWidget widget;
    // Despite its name, this holds the Resource argument. Only create assigns it, so an instance
    // made directly through the constructor would set uiState to null.
    public Object scope;

    public TopStoriesStateSetter(TopStoriesWidget widget, final Continuation<? super TopStoriesStateSetter> continuation) {
        super(2, (Continuation) continuation);
        this.widget = widget;
    }

    @Override
    public final Continuation<Unit> create(final Object p1, final Continuation<?> p2) {
        final TopStoriesStateSetter setter =  new TopStoriesStateSetter(widget, (Continuation) p2);
        setter.scope = p1;

        return (Continuation<Unit>) (Continuation) setter;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is cast to Resource before create is called, so an argument of any other non-null
        // type fails here with a ClassCastException.
        final TopStoriesStateSetter setter = (TopStoriesStateSetter) (Object) create((Resource) p1, (Continuation) p2);
        return setter.invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        // If the coroutine was resumed with a failure, that failure is rethrown before uiState is
        // touched.
        kotlin.ResultKt.throwOnFailure($result);
        final Resource resource = (Resource) scope;
        widget.uiState.setValue(resource);

        return Unit.a;
    }
}
