/*
 * Callable whose kind selects one of three fetches. These are the default service from the
 * authorization manager, the comments of a newspaper view's current item, or a config map
 * requested from a Service. Any other kind, including 1 and 3, throws IllegalArgumentException
 * naming the kind.
 */
package app.auth;

import app.data.ApiRequest;
import app.data.IssueNameListener;
import app.data.MapEntryEndListener;
import app.di5.AppContainer;
import app.ui2.MutableRef;

import catalog3.CatalogLoader;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import library.LibraryBookItem;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

public final class FetchCallable implements Callable {
    public final int kind;
    public final Object target;

    public FetchCallable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                return ((AuthorizationHandler) this.target).requestFactory.getDefaultService();
            case 2:
                return ((NewspaperView) this.target).currentItem.loadArticleComments();
            case 4: {
                // Kind 4 puts two listeners on the response's string element, and both share
                // currentKey. MapEntryEndListener also receives map. The map is filled while
                // request handles the response, and it keeps entries in insertion order because it
                // is a LinkedHashMap.
                ApiRequest apiRequest = new ApiRequest("get-config", false);
                MutableRef currentKey = new MutableRef<>();
                LinkedHashMap map = new LinkedHashMap<>();
                apiRequest.responseElement.getChild("string").setEndTextElementListener(new MapEntryEndListener(map, currentKey));
                apiRequest.responseElement.getChild("string").setStartElementListener(new IssueNameListener(currentKey));
                apiRequest.request((Service) this.target, null);
                return map;
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
