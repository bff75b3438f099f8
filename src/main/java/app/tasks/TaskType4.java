package app.tasks;

public final class TaskType4 extends OfflineTask {
   public String url;

   @Override
   public int getType() {
      return 4;
   }

   @Override
   public String getUrl() {
      return this.url;
   }

   // The no-argument constructor always fails.
   public TaskType4() {
      throw null;
   }

   /**
    * The int argument is ignored; this is the usable constructor.
    */
   public TaskType4(int ignored) {
   }

   /** The item the action acts on (the action_on_item column). */
   public String getItemId() {
      return this.url;
   }

   public void setItemId(String itemId) {
      this.url = itemId;
   }
}
