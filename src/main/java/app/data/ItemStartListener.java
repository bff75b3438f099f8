/*
 * At each item start element, puts a new ApiRequest.Command into the shared MutableRef with its
 * type taken from the name attribute, and queues it on the static ApiRequest.pendingCommands.
 */
package app.data;

import android.sax.StartElementListener;

import app.ui2.MutableRef;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public final class ItemStartListener implements StartElementListener {
    public final MutableRef holder;

    public ItemStartListener(MutableRef mutableRef) {
        this.holder = mutableRef;
    }

    @Override
    public final void start(Attributes attributes) {
        MutableRef mutableRef = this.holder;
        mutableRef.value = new ApiRequest.Command();
        ((ApiRequest.Command) mutableRef.value).setType(attributes.getValue("name"));
        LinkedList linkedList = ApiRequest.pendingCommands;
        // The list is static and shared, so additions lock on the list itself.
        synchronized (linkedList) {
            linkedList.add((ApiRequest.Command) mutableRef.value);
        }
    }
}
