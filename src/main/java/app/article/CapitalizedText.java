/*
 * Makes a display string whose first character is upper-cased in the default locale, with null
 * treated as an empty string.
 */
package app.article;

import android.graphics.Paint;

import java.util.ArrayList;

public final class CapitalizedText {
   public static final Paint paint = new Paint();
   public final ArrayList<android.graphics.Rect> items = new ArrayList<>();
   public float scale;
   public String text;

   public CapitalizedText(String value) {
      String source = value;
      if(value == null) {
         source = "";
      }

      this.text = source;
      if(source.length() > 0) {
         // A single character is upper-cased as a whole string, and a longer one only at its first
         // character, which may grow, so "ßa" becomes "SSa".
         if(source.length() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(source.substring(0, 1).toUpperCase());
            builder.append(source.substring(1));
            this.text = builder.toString();
         } else {
            this.text = source.toUpperCase();
         }
      }

   }
}
