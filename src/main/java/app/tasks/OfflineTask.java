package app.tasks;

import com.google.gson.JsonObject;

/**
 * Base for queued offline work. createdAt starts at 0 and payload at null.
 */
public abstract class OfflineTask {
   public long createdAt;
   public JsonObject payload;

   /** The action's id in the offline queue: its creation time. */
   public long getId() {
      return createdAt;
   }

   /** The action's data, as stored in the offline queue. */
   public JsonObject getData() {
      return payload;
   }

   public abstract int getType();

   public abstract String getUrl();
}
