package replica.page;

import k3.f_2;

public final class StickyState {
   public final String sectionName;
   public final float xOffset;

   public StickyState(String sectionName, float xOffset) {
      this.sectionName = sectionName;
      this.xOffset = xOffset;
   }

   /**
    * Equal when the section names are equal and f_2.b holds for the two offsets. A null
    * sectionName throws here and in hashCode.
    */
   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof StickyState) {
            StickyState state = (StickyState)other;
            if (this.sectionName.equals(state.sectionName) && f_2.b(this.xOffset, state.xOffset)) {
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
      return "StickyState(sectionName=" + this.sectionName + ", xOffset=" + f_2.c(this.xOffset) + ')';
   }
}
