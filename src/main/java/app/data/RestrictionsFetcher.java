/*
 * Maps a JSON array reply to an ElnoLiaActionsConfig for the session and service. It first checks
 * that the reply's first entry names this issue, then keeps its restrictions object in a per-issue
 * file. A reply for a different issue maps to null.
 */
package app.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import app.ui2.StorageUtils;
import app.cache.file.IoUtils;
import app.elnolia.ElnoLiaActionsConfig;

import java.io.File;
import java.io.IOException;

public final class RestrictionsFetcher implements functions.Mapper {

    public final String issue;
    public final app.library.LibraryItem session;
    public final Service service;

    public RestrictionsFetcher(String issue, app.library.LibraryItem session, Service service) {
        this.issue = issue;
        this.session = session;
        this.service = service;
    }

    @Override
    public final java.lang.Object apply(java.lang.Object data) {
        // The reply must be a non-empty array of objects; only the first entry is read.
        var obj = ((JsonElement) data).getAsJsonArray().get(0).getAsJsonObject();
        var issue = this.issue;
        if (obj.get("issue").getAsString().equals(issue)) {
            var restrictions = obj.get("restrictions").getAsJsonObject();
            try {
                var dir = new File(StorageUtils.getSubdirectory("restrictions"), issue);
                // createNewFile returns false when the file exists, so only the first reply for an
                // issue is written, and later ones leave the stored text as it is.
                boolean created = dir.createNewFile();
                if (created) {
                    String text = restrictions.toString();
                    IoUtils.writeText(dir, text);
                }
            } catch (IOException e) {
            }
            // The config is built from the received JSON whether the file write happened, was
            // skipped or failed.
            return ElnoLiaActionsConfig.fromJson(restrictions, session, service);
        }
        return null;
    }
}
