/*
 * Runs at the start of each issue element in a library message. It counts elements in a shared
 * Long, records every id in issueIds, and creates a LibraryItem for purchase and update types.
 * That item goes into currentIssue, where the end-text listeners on child elements fill it in. For
 * other types currentIssue is set to null, so those null-checking listeners skip the element.
 */
package app.library;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xml.sax.Attributes;

import logging.Logger;
import app.ui2.MutableRef;

public final class IssueStartListener implements StartElementListener {
    public final MutableRef counter;
    public final ArrayList purchaseIssues;
    public final MutableRef currentIssue;
    public final ArrayList issueIds;
    public final ArrayList updateIssues;
    public final SimpleDateFormat sentTimeFormat;
    public final Service service;

    public IssueStartListener(MutableRef counter, ArrayList purchaseIssues, MutableRef currentIssue, ArrayList issueIds, ArrayList updateIssues, SimpleDateFormat sentTimeFormat, Service service) {
        this.counter = counter;
        this.purchaseIssues = purchaseIssues;
        this.currentIssue = currentIssue;
        this.issueIds = issueIds;
        this.updateIssues = updateIssues;
        this.sentTimeFormat = sentTimeFormat;
        this.service = service;
    }

    @Override
    public final void start(Attributes attrs) {
        SimpleDateFormat simpleDateFormat = this.sentTimeFormat;
        MutableRef ref1 = this.counter;
        // counter must already hold a Long. Its new value becomes the item's messageDate; for
        // example, starting from 0 the third element gets 3.
        ref1.value = (Long) ref1.value + 1;
        // A missing type attribute throws on equalsIgnoreCase below, and a missing or non-numeric
        // id throws on parseLong.
        String type = attrs.getValue("type");
        long timestamp = Long.parseLong(attrs.getValue("id"));
        if (type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("newspaper-purchase-advise")) {
            ArrayList arrayList = this.purchaseIssues;
            // Purchase advice is stored as a regular purchase issue with advice set to true.
            LibraryItem issue = new LibraryItem();
            this.currentIssue.value = issue;
            ((LibraryItem) this.currentIssue.value).advice = type.equalsIgnoreCase("newspaper-purchase-advise");
            arrayList.add((LibraryItem) this.currentIssue.value);
            this.issueIds.add(timestamp);
        } else if (type.equalsIgnoreCase("newspaper-update")) {
            MutableRef ref = this.currentIssue;
            LibraryItem issue2 = new LibraryItem();
            ref.value = issue2;
            this.updateIssues.add((LibraryItem) this.currentIssue.value);
            this.issueIds.add(timestamp);
        } else {
            this.currentIssue.value = null;
            this.issueIds.add(timestamp);
        }
        if (this.currentIssue.value != null) {
            ((LibraryItem) this.currentIssue.value).id = timestamp;
            // A bad sent-time is logged and leaves sentTime at its default, while the rest of the
            // item is still filled.
            try {
                ((LibraryItem) this.currentIssue.value).sentTime = simpleDateFormat.parse(attrs.getValue("sent-time")).getTime();
            } catch (ParseException e) {
                Logger.logError(e);
            }
            ((LibraryItem) this.currentIssue.value).serviceName = service.getName();
            ((LibraryItem) this.currentIssue.value).messageDate = (Long) counter.value;
        }
    }
}
