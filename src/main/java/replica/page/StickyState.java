package replica.page;

public final class StickyState {
   public final String sectionName;
   public final float xOffset;

   public StickyState(String sectionName, float xOffset) {
      this.sectionName = sectionName;
      this.xOffset = xOffset;
   }

   /**
    * Equal when the section names are equal and the two offsets (in dp) are equal. A null
    * sectionName throws here and in hashCode.
    */
   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof StickyState) {
            StickyState state = (StickyState)other;
            if (this.sectionName.equals(state.sectionName) && Float.compare(this.xOffset, state.xOffset) == 0) {
               return true;
            }

            return false;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      return Float.hashCode(this.xOffset) + this.sectionName.hashCode() * 31;
   }

   @Override
   public final String toString() {
      return "StickyState(sectionName=" + this.sectionName + ", xOffset=" + this.xOffset + ".dp" + ')';
   }
}
