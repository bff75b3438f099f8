/*
 * A failure handler for a newspaper query. It turns the held state into an error with an empty
 * message and the flag false, stores it in the owner's resultsByFilter under the filter, and then
 * hands it to the callback. The thrown value is not read.
 */
package app.catalog.cache;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.ui2.Resource;

public final class ErrorResultHandler implements kotlin.jvm.functions.Function1
{
    public final Resource state;
    public final NewspaperCache owner;
    public final NewspaperFilter filter;
    public final kotlin.jvm.functions.Function1 callback;

    public ErrorResultHandler(Resource state, NewspaperCache owner, NewspaperFilter filter, kotlin.jvm.functions.Function1 callback)
    {
        this.state = state;
        this.owner = owner;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object throwable)
    {
        Resource state = Resource.errorFrom(this.state, "", false);
        owner.resultsByFilter.put(filter, state);
        callback.invoke(state);
        return kotlin.Unit.INSTANCE;
    }
}
