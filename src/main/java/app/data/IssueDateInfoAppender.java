/*
 * Acts as a SAX start listener: for each matched element it creates a fresh IssueDateInfo in the
 * shared holder, fills it from the attributes and appends it to the issue list.
 */
package app.data;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import app.ui2.MutableRef;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class IssueDateInfoAppender implements StartElementListener {

    public final MutableRef holder;
    public final ArrayList issues;

    public IssueDateInfoAppender(MutableRef holder, ArrayList issues) {
        this.holder = holder;
        this.issues = issues;
    }

    @Override
    public final void start(Attributes attrs) {
        // The holder must hold the new object first, because parseIssueAttributes writes into
        // holder.value.
        this.holder.value = new IssueDateInfo();
        IssueRequests.parseIssueAttributes(holder, attrs);

        IssueDateInfo obj = (IssueDateInfo) holder.value;
        issues.add(obj);
    }
}
