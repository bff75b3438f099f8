/*
 * Holds issue-related server calls plus the attribute parser shared by the issue XML listeners.
 * deleteMessages sends ids as XML fragments through an ApiRequest. getPagesMetadata passes a
 * comma-separated page list to the pagesmetadata endpoint. parseIssueAttributes fills an
 * IssueDateInfo already placed in the holder.
 */
package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.ui2.MutableRef;

import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public final class IssueRequests {

    /** The publication's mastheads (see MastheadRequests). */
    public static io.reactivex.internal.operators.single.SingleMap loadMastheads(Service service, String cid) {
        return MastheadRequests.loadMastheads(service, cid);
    }

    public static void deleteMessages(Service service, ArrayList ids) throws Exception {
        // An empty id list sends no request.
        if (ids.size() == 0) {
            return;
        }

        var builder = new StringBuilder();

        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            // Each element must be a Long; ids 5 and 7 give <message id='5'/><message id='7'/>.
            var id = ((Long) iterator.next()).longValue();
            builder.append("<message id='");
            builder.append(id);
            builder.append("'/>");
        }

        var request = new ApiRequest("delete-messages", false);
        request.fallbackContent = builder.toString();
        request.request(service, null);
    }

    public static io.reactivex.Single getPagesMetadata(Service service, String issue, int... pageNumbers) {

        var builder = new StringBuilder();
        boolean first = true;
        // Commas go only between numbers: pages 1, 2 and 5 give "1,2,5", and no pages give an
        // empty value.
        for (int page : pageNumbers) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(page);
        }

        var request = new RestRequest(service, "pagesmetadata");
        request.addQueryParameter("issue", issue);
        request.addQueryParameter("pagenumbers", builder.toString());

        return request.get();
    }

    public static void parseIssueAttributes(MutableRef<IssueDateInfo> holder, Attributes attrs) {
        // expunge-id wins. expunge-version is read only when expunge-id is absent, and with
        // neither attribute the existing expungeId stays.
        if (attrs.getIndex("expunge-id") != -1) {
            holder.value.expungeId = attrs.getValue("expunge-id");
        } else if (attrs.getIndex("expunge-version") != -1) {
            holder.value.expungeId = attrs.getValue("expunge-version");
        }

        // A non-numeric issue-version is logged and leaves version unchanged, so parsing still
        // reaches cid.
        try {
            String version = attrs.getValue("issue-version");
            if (version != null) {
                holder.value.version = Integer.parseInt(version);
            }
        } catch (NumberFormatException e) {
            Logger.log(e);
        }

        if (attrs.getIndex("cid") != -1) {
            holder.value.id = attrs.getValue("cid");
        }
    }
}
