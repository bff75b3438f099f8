/*
 * Stores each matched element's name attribute in the shared holder, replacing the earlier value;
 * a missing attribute stores null.
 */
package app.data;

import android.sax.StartElementListener;

import app.ui2.MutableRef;

import org.xml.sax.Attributes;

public final class IssueNameListener implements StartElementListener {
    public final MutableRef holder;

    public IssueNameListener(MutableRef holder) {
        this.holder = holder;
    }

    @Override
    public final void start(Attributes attrs) {
        holder.value = attrs.getValue("name");
    }
}
