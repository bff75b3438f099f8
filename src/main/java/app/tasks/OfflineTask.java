package app.tasks;

import com.google.gson.JsonObject;

/**
 * Base for queued offline work. createdAt starts at 0 and payload at null.
 */
public abstract class OfflineTask {
   public long createdAt;
   public JsonObject payload;

   public abstract int getType();

   public abstract String getUrl();
}
