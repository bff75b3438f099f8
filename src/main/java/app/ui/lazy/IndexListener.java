/*
 * Callback that receives a single int index.
 */
package app.ui.lazy;

public interface IndexListener {
   void onIndexChanged(int index);
}
