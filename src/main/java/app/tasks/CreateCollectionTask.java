/*
 * Offline task of type 8 that targets a fixed create_collection path.
 */
package app.tasks;

public final class CreateCollectionTask extends OfflineTask {
   @Override
   public int getType() {
      return 8;
   }

   @Override
   public String getUrl() {
      return "/pressreader/offline/create_collection";
   }
}
