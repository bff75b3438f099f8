/*
 * At each service start element, looks up the name attribute in the resource map and puts the
 * match, or null, into the shared MutableRef, which BaseUrlLoader also hands to the url text
 * listener.
 */
package app.data;

import android.sax.StartElementListener;

import app.onlineview.OnlineViewResource;
import app.ui2.MutableRef;

import java.util.AbstractMap;

import org.xml.sax.Attributes;

public final class ServiceVersionListener implements StartElementListener {
    public final MutableRef holder;
    public final AbstractMap services;

    public ServiceVersionListener(MutableRef mutableRef, AbstractMap abstractMap) {
        this.holder = mutableRef;
        this.services = abstractMap;
    }

    @Override
    public final void start(Attributes attributes) {
        MutableRef mutableRef = this.holder;
        AbstractMap abstractMap = this.services;
        String value = attributes.getValue("name");
        String value2 = attributes.getValue("version");
        Object resource = abstractMap.get(value);
        mutableRef.value = resource;
        if (resource != null) {
            OnlineViewResource onlineViewResource = (OnlineViewResource) resource;
            // A matched resource takes the version attribute, or "" when absent. Its pending URL
            // list is cleared under that list's own lock, so URLs from an earlier parse do not
            // remain.
            if (value2 == null) {
                value2 = "";
            }
            onlineViewResource.version = value2;
            synchronized (onlineViewResource.mPendingUrls) {
                onlineViewResource.mPendingUrls.clear();
            }
        }
    }
}
