/*
 * Records a report against a post as an offline action when called. It builds a ReportPostTask
 * whose url is the post id and whose payload holds article_id, post_id and the numeric report
 * type. It then inserts the task, or updates the matching action if one is already stored.
 */
package app.article3;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import app.tasks.ReportPostTask;
import app.tasks.OfflineTask;
import seldefen.OfflineActionDbAdapter;

import java.util.concurrent.Callable;

public final class ReportCallable implements Callable {

    public final String articleId;
    public final String postId;
    public final int reportType;
    public final Service service;

    public ReportCallable(String str, String str2, int i, Service service) {
        this.articleId = str;
        this.postId = str2;
        this.reportType = i;
        this.service = service;
    }

    @Override
    public final Object call() {
        String str = this.articleId;
        String str2 = this.postId;
        int i = this.reportType;
        Service nVar = this.service;
        ReportPostTask dVar = new ReportPostTask();
        dVar.url = str2;
        JsonObject json = new JsonObject();
        json.addProperty("article_id", str);
        json.addProperty("post_id", str2);
        json.addProperty("report", Integer.valueOf(i));
        dVar.payload = json;
        // The stored action must be a ReportPostTask or null, otherwise the cast throws. When one
        // exists, its original createdAt is passed to updateAction instead of inserting a new
        // action.
        OfflineTask offlineTask = (ReportPostTask) OfflineActionDbAdapter.getAction(nVar, dVar);
        if (offlineTask == null) {
            return OfflineActionDbAdapter.insertAction(nVar, dVar);
        }
        else {
            return OfflineActionDbAdapter.updateAction(nVar, dVar, offlineTask.createdAt);
        }
    }
}
