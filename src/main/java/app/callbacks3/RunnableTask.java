package app.callbacks3;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.c1_2;
import androidx.glance.appwidget.protobuf.h1_2;

import app.download4.DownloadTask;
import app.gift.GiftCampaignFragment;
import app.imageloader.TileGrid;
import app.jobs.ScheduledTask;
import app.library.LibraryItem;
import logging.Logger;
import app.ui2.NetworkUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;


// Runnable that dispatches on type to one of several tasks.
public final class RunnableTask implements Runnable {
   public final int type;
   public final Object target;

   public RunnableTask(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            BookReaderFragment fragment = (BookReaderFragment) this.target;
            // An open popup is dismissed instead of the chrome being toggled.
            if (fragment.activePopup != null) {
               BookReaderFragment.dismissPopups(fragment, 3);
            } else {
               h1_2.g();
               h1_2.b.removeCallbacks(fragment.hideRunnable);
               View toolbar = fragment.toolbar;
               // 8 is View.GONE, so a gone toolbar brings the chrome back; a null toolbar passes
               // false.
               fragment.setChromeVisible(toolbar != null && toolbar.getVisibility() == 8);
            }

            return;
         case 2:
            TileGrid.TileRecycler tile = (TileGrid.TileRecycler) this.target;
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
                     c1_2 invalidator = grid.invalidator;
                     if (invalidator != null && !released) {
                        ((BaseRenderView) invalidator.c).postInvalidate();
                     }
                  }
               } else if (bitmap != null) {
                  bitmap.recycle();
               }
            }

            return;
         case 3:
            LibraryItem item = (LibraryItem) this.target;
            // Marks the item downloaded only when online and not skipped; otherwise it resets the
            // flags and sets hadError back to 0.
            if (NetworkUtils.isConnected() && !item.skipDownload) {
               item.markDownloaded();
            } else {
               item.resetDownloadFlags();
               DownloadTask.hadError = 0;
            }

            return;
         case 4:
            ((ScheduledTask) this.target).execute();
            return;
         default:
            GiftCampaignFragment giftFragment = (GiftCampaignFragment) this.target;
            // Binds the campaign ad into the adContainer view found under the fragment's root.
            giftFragment.giftManager.attach((ViewGroup) giftFragment.rootView.findViewById(R.id.adContainer), giftFragment.campaign, giftFragment);
            return;
      }
   }
}
