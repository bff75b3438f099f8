// Branches of RunnableTask's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 2 (tile grid recycling) and 4 (a scheduled task); built: 0 (ThunkProducer), 3 (IssueOpener) and 5, the default (GiftCampaignFragment) (app/callbacks3/RunnableTask.java; the method and switch shell are only there so javac parses the file)

import android.graphics.Bitmap;
import androidx.fragment.app.ConsumerMapper;
import app.imageloader.TileGrid;
import app.jobs.ScheduledTask;
import logging.Logger;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

class RunnableTaskUnbuilt {
    Object unbuilt(int kind, Object target, Object argument) {
        switch (kind) {
         case 2:
            TileGrid.TileRecycler tile = (TileGrid.TileRecycler) target;
            TileGrid grid = tile.outer;
            // Does nothing once the grid has been released.
            if (!grid.isReleased) {
               Bitmap bitmap = null;
               try {
                  bitmap = tile.loadFromCache();
                  if (bitmap == null) {
                     bitmap = tile.decode();
                  }
               } catch (OutOfMemoryError e) {
                  Logger.logError(e);
               }

               // Checked again after decoding because the grid may have been released meanwhile; a
               // late bitmap is then recycled.
               boolean released = grid.isReleased;
               if (!released) {
                  // The loading flag is cleared even when no bitmap was produced.
                  tile.isLoading = false;
                  if (bitmap != null) {
                     tile.bitmap = bitmap;
                     ConsumerMapper invalidator = grid.invalidator;
                     if (invalidator != null && !released) {
                        ((BaseRenderView) invalidator.c).postInvalidate();
                     }
                  }
               } else if (bitmap != null) {
                  bitmap.recycle();
               }
            }

            return null;
         case 4:
            ((ScheduledTask) target).execute();
            return null;
        }
        return null;
    }
}
