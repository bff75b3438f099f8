package app.tasks;

/**
 * Offline task with type code 3; url is null until set.
 */
public final class TaskType3 extends OfflineTask {
   public String url;

   @Override
   public int getType() {
      return 3;
   }

   @Override
   public String getUrl() {
      return this.url;
   }
}
