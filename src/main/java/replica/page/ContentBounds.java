/*
 * Immutable value holding a content width and height and their x and y offsets. Equality, hashing
 * and text all use the four floats. DragGestureHandler gets one from PageZoomKt.contentBounds for
 * a bitmap aspect ratio and a view size.
 */
package replica.page;

import androidx.glance.appwidget.protobuf.JsonNullFallback;

public final class ContentBounds {
   public final float width;
   public final float height;
   public final float offsetX;
   public final float offsetY;

   public ContentBounds(float width, float height, float offsetX, float offsetY) {
      this.width = width;
      this.height = height;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ContentBounds)) {
         return false;
      } else {
         ContentBounds bounds = (ContentBounds)other;
         // Float.compare treats NaN as equal to NaN and keeps 0.0f and -0.0f apart, unlike ==.
         // Fields are checked in the order width, height, offsetX, offsetY, and the first
         // difference returns false.
         if (Float.compare(this.width, bounds.width) != 0) {
            return false;
         } else if (Float.compare(this.height, bounds.height) != 0) {
            return false;
         } else if (Float.compare(this.offsetX, bounds.offsetX) != 0) {
            return false;
         } else {
            return Float.compare(this.offsetY, bounds.offsetY) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Starts from width's hash times 31, then folds in height and then offsetX by passing each
      // through JsonNullFallback.a with 31, and adds offsetY's hash last.
      return Float.hashCode(this.offsetY) + JsonNullFallback.a(this.offsetX, JsonNullFallback.a(this.height, Float.hashCode(this.width) * 31, 31), 31);
   }

   @Override
   public final String toString() {
      return "ContentBounds(width=" + this.width + ", height=" + this.height + ", offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ')';
   }
}
