/*
 * A success handler for a section load, keyed by a pair in LatestIssuesRepository. When the result
 * is the very list object held at construction, the stored loading state is cached and reported
 * unchanged. Any other non-null list becomes a success built on the loading state, and null
 * changes nothing. If the key was flagged in sectionCacheHit, the flag is cleared and
 * getSectionIssues runs again for that key with the same callback.
 */
package app.catalog.cache;

import java.util.ArrayList;
import java.util.List;

import app.ui2.Resource;

import publications.hub.ContentUpdateCallback;

public final class SectionLoadHandler implements kotlin.jvm.functions.Function1, io.reactivex.functions.Consumer
{
    public final LatestIssuesRepository owner;
    public final kotlin.Pair key;
    public final ArrayList existingList;
    public final Resource loadingState;
    public final ContentUpdateCallback callback;

    public SectionLoadHandler(LatestIssuesRepository owner, kotlin.Pair key, ArrayList existingList, Resource loadingState, ContentUpdateCallback callback)
    {
        this.owner = owner;
        this.key = key;
        this.existingList = existingList;
        this.loadingState = loadingState;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object result)
    {
        List list = (List) result;
        Object hitObj = owner.sectionCacheHit.get(key);
        boolean wasHit = false;
        // A key with no entry counts as false.
        if (hitObj != null)
            wasHit = (boolean) hitObj;
        // This is an identity test, not equals, so an equal but separate list counts as new data.
        if (list == existingList)
        {
            owner.sectionCache.put(key, loadingState);
            callback.invoke(loadingState);
        } else if (list != null)
        {
            Resource success = Resource.success(loadingState, list);
            owner.sectionCache.put(key, success);
            callback.invoke(success);
        }
        if (wasHit)
        {
            // The flag is removed before the reload, so the new load's handler reloads again only
            // if the flag is set anew.
            owner.sectionCacheHit.remove(key);
            owner.getSectionIssues(key, callback);
        }
        return kotlin.Unit.INSTANCE;
    }

    /** The rx form: the load's result (or failure) goes to invoke. */
    @Override
    public final void accept(Object value)
    {
        invoke(value);
    }
}
