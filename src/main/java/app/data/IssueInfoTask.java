/*
 * Requests the latest issue info for a list of publications in one get-latest-issue-info call, and
 * returns the ApiRequest's responseNode once request returns.
 */
package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class IssueInfoTask implements Callable {
    public final List items;
    public final Service service;

    public IssueInfoTask(Service service, List list) {
        this.items = list;
        this.service = service;
    }

    @Override
    public final Object call() throws Exception {
        ApiRequest apiRequest = new ApiRequest("get-latest-issue-info", true);
        // Each publication adds <cid>…</cid> in list order, so cids A and B give
        // <cid>A</cid><cid>B</cid>. An empty list sends empty content.
        StringBuilder sb = new StringBuilder();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            sb.append("<cid>");
            sb.append(((Publication2) it.next()).cid);
            sb.append("</cid>");
        }
        apiRequest.fallbackContent = sb.toString();
        apiRequest.request(this.service, null);
        return apiRequest.responseNode;
    }
}
