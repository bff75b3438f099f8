package restrictions;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.elnolia.ElnoLiaActionsConfig;
import app.library.LibraryItem;
import app.ui2.StorageUtils;

/**
 * Maps the server's content restrictions of one issue (the answer to contentRestrictions/issues?issues=<id>) to the
 * popup's action flags. The issue's restrictions are cached as restrictions/<issueId>, the file that
 * ArticlePopupPresenter reads before it asks the server again.
 */
public final class RestrictionsMapper implements io.reactivex.functions.Function<JsonElement, ElnoLiaActionsConfig> {
    public final String issueId;
    public final LibraryItem item;
    public final Service service;

    public RestrictionsMapper(String issueId, LibraryItem item, Service service) {
        this.issueId = issueId;
        this.item = item;
        this.service = service;
    }

    @Override
    public ElnoLiaActionsConfig apply(JsonElement response) {
        // One issue was asked for: the answer is its restrictions object, or a list holding it.
        JsonObject restrictions = response.isJsonArray()
                ? response.getAsJsonArray().get(0).getAsJsonObject()
                : response.getAsJsonObject();
        File file = new File(StorageUtils.getSubdirectory("restrictions"), issueId);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(restrictions.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("RestrictionsMapper", "restrictions of " + issueId + " not cached", e);
        }
        return ElnoLiaActionsConfig.fromJson(restrictions, item, service);
    }
}
