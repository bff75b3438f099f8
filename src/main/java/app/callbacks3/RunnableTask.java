package app.callbacks3;

import com.evsanor.pressreader.android.core.MainHandler;
import android.view.View;
import android.view.ViewGroup;


import app.download4.DownloadTask;
import app.gift.GiftCampaignFragment;
import app.library.LibraryItem;
import app.ui2.NetworkUtils;

import com.evsanor.pressreader.android.R;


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
            if (fragment.getActivePopup() != null) {
               BookReaderFragment.dismissPopups(fragment, 3);
            } else {
               MainHandler.init();
               MainHandler.mainHandler.removeCallbacks(fragment.hideRunnable);
               View toolbar = fragment.toolbar;
               // 8 is View.GONE, so a gone toolbar brings the chrome back; a null toolbar passes
               // false.
               fragment.setChromeVisible(toolbar != null && toolbar.getVisibility() == 8);
            }

            return;
         case 3:
            LibraryItem item = (LibraryItem) this.target;
            // Marks the item downloaded only when online and not skipped; otherwise it resets the
            // flags and clears the last download message (so a retry shows it again).
            if (NetworkUtils.isConnected() && !item.skipDownload) {
               item.markDownloaded();
            } else {
               item.resetDownloadFlags();
               DownloadTask.lastMessageResId = 0;
            }

            return;
         default:
            GiftCampaignFragment giftFragment = (GiftCampaignFragment) this.target;
            // Binds the campaign ad into the adContainer view found under the fragment's root.
            giftFragment.giftManager.attach((ViewGroup) giftFragment.rootView.findViewById(R.id.adContainer), giftFragment.campaign, giftFragment);
            return;
      }
   }
}
