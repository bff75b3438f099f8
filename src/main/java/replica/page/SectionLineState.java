/*
 * Immutable pair of start and end pixel positions, compared and hashed by value.
 */
package replica.page;

public final class SectionLineState {
   public final int startPx;
   public final int endPx;

   public SectionLineState(int startPx, int endPx) {
      this.startPx = startPx;
      this.endPx = endPx;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SectionLineState)) {
         return false;
      } else {
         SectionLineState state = (SectionLineState)other;
         if (this.startPx != state.startPx) {
            return false;
         } else {
            return this.endPx == state.endPx;
         }
      }
   }

   @Override
   public final int hashCode() {
      int start = this.startPx;
      // Integer.hashCode returns the value itself. So start 10 and end 20 hash to 20 + 10 * 31 =
      // 330, and start 0 with end 330 gives the same hash.
      return Integer.hashCode(this.endPx) + Integer.hashCode(start) * 31;
   }

   @Override
   public final String toString() {
      return "SectionLineState(startPx=" + this.startPx + ", endPx=" + this.endPx + ')';
   }
}
