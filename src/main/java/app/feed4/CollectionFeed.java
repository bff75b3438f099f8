/*
 * CollectionFeed2 variant that passes every constructor argument through unchanged and whose
 * isReady always reports false.
 */
package app.feed4;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionFeed extends CollectionFeed2 {
    public CollectionFeed(Service service, String str, Collection collection, boolean z, boolean z2) {
        super(service, str, collection, z, z2);
    }

    @Override // app.feed4.CollectionFeed2
    public final boolean isReady() {
        return false;
    }
}
