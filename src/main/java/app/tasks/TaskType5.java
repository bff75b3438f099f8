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
}
