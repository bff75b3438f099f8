/*
 * A failure handler for a section load. It turns the held state into an error with an empty
 * message and the flag true, stores that in the owner's section cache under the key, and passes it
 * to the callback. The thrown value itself is never read.
 */
package app.catalog.cache;

import app.ui2.Resource;

import publications.hub.ContentUpdateCallback;

public final class ErrorLoadHandler implements kotlin.jvm.functions.Function1, io.reactivex.functions.Consumer
{
    public final Resource state;
    public final LatestIssuesRepository owner;
    public final kotlin.Pair key;
    public final ContentUpdateCallback callback;

    public ErrorLoadHandler(Resource state, LatestIssuesRepository owner, kotlin.Pair key, ContentUpdateCallback callback)
    {
        this.state = state;
        this.owner = owner;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object throwable)
    {
        Resource state = Resource.errorFrom(this.state, "", true);
        owner.sectionCache.put(key, state);
        callback.invoke(state);
        return kotlin.Unit.INSTANCE;
    }

    /** The rx form: the load's result (or failure) goes to invoke. */
    @Override
    public final void accept(Object value)
    {
        invoke(value);
    }
}
