package app.tasks;

import com.google.gson.JsonObject;

/**
 * Base for queued offline work. createdAt starts at 0 and payload at null.
 */
public abstract class OfflineTask {
   public long createdAt;
   public JsonObject payload;

   /** The action_id column: the action's creation time. */
   public long getActionId() {
      return createdAt;
   }

   public void setActionId(long id) {
      createdAt = id;
   }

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
