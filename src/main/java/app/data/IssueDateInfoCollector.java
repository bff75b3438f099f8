/*
 * Builds one IssueDateInfo per matched start element and adds it to the list; after start returns,
 * the holder still refers to the last issue built.
 */
package app.data;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import app.ui2.MutableRef;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class IssueDateInfoCollector implements StartElementListener {
    public final MutableRef holder;
    public final ArrayList issues;

    public IssueDateInfoCollector(MutableRef holder, ArrayList issues) {
        this.holder = holder;
        this.issues = issues;
    }

    @Override
    public final void start(Attributes attrs) {
        // A new object each time keeps entries in the list from sharing state, since
        // parseIssueAttributes fills whatever holder.value holds.
        holder.value = new IssueDateInfo();
        IssueRequests.parseIssueAttributes(holder, attrs);

        IssueDateInfo info = (IssueDateInfo) holder.value;
        issues.add(info);
    }
}
