/*
 * Immutable range made of startIndex and size, paired with an item provider.
 */
package app.ui.lazy;

public final class LazyLayoutRange<T> {
   public final T itemProvider;
   public final int size;
   public final int startIndex;

   public LazyLayoutRange(int startIndex, int size, T itemProvider) {
      this.startIndex = startIndex;
      this.size = size;
      this.itemProvider = itemProvider;
      // The checks run after the fields are set, but a throw means no instance escapes; (0, 0, p)
      // throws "size should be > 0".
      if (startIndex < 0) {
         throw new IllegalArgumentException("startIndex should be >= 0");
      }

      if (size <= 0) {
         throw new IllegalArgumentException("size should be > 0");
      }

   }
}
