/*
 * Seek bar listener for the book reader. It tracks the latest progress and keeps the chapter title
 * in step, holds off the hideRunnable while the user drags, and navigates to the final position
 * when the drag ends.
 */
package app.callbacks3;

import com.evsanor.pressreader.android.core.MainHandler;
import android.widget.SeekBar;


import io.jalbetix.androidsdk.navigator.Navigator;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
   public final BookReaderFragment owner;
   public int progress;

   public ProgressSeekListener(BookReaderFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Saved for onStopTrackingTouch; this runs for programmatic changes as well as user drags.
      this.progress = progress;
      this.owner.updateChapterTitle(progress);
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
      BookReaderFragment owner = this.owner;
      owner.isSelectionActive = true;
      MainHandler.init();
      MainHandler.mainHandler.removeCallbacks(owner.hideRunnable);
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      BookReaderFragment owner = this.owner;
      Navigator navigator = owner.navigator;
      if (navigator != null) {
         // BookLoadCallback type 1 logs any error and reposts the hideRunnable after the move.
         navigator.goToLocationWithAbsolutePosition(this.progress, new BookLoadCallback(owner, 1));
      }
   }
}
