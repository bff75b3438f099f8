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
}
