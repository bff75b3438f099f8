/*
 * Singleton callback whose prioritize and cancel both do nothing.
 */
package app.ui.lazy;

public final class NoOpCallback implements ListLayoutOwner.LayoutCallback {
   public static final NoOpCallback INSTANCE = new NoOpCallback();

   @Override
   public void prioritize() {
   }

   @Override
   public void cancel() {
   }
}
