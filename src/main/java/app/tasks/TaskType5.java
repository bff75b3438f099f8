package app.tasks;

/**
 * Offline task with type code 5; url is null until set.
 */
public final class TaskType5 extends OfflineTask {
   public String url;

   @Override
   public int getType() {
      return 5;
   }

   @Override
   public String getUrl() {
      return this.url;
   }

   /** The item the action acts on (the action_on_item column). */
   public String getItemId() {
      return this.url;
   }

   public void setItemId(String itemId) {
      this.url = itemId;
   }
}
