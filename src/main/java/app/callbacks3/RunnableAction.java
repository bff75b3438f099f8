/*
 * Runnable whose type selects one small UI task on target. Types 1, 3 and 5 show a label list,
 * dismiss a web view dialog and clear a library item's downloaded flag. Every other type reloads a
 * gift campaign ad, so target must match the type.
 */
package app.callbacks3;

import android.widget.FrameLayout;

import app.arguments.ViewExtKt;
import app.callbacks4.CollectionBookmarkDialog;
import app.callbacks6.WebViewDialog;
import app.gift.GiftCampaignFragment;
import app.library.LibraryItem;


// Runnable that dispatches on type to one of several small tasks.
public final class RunnableAction implements Runnable {
   public final int type;
   public final Object target;

   public RunnableAction(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 1:
            ((CollectionBookmarkDialog) this.target).showLabelList();
            return;
         case 3:
            ((WebViewDialog) this.target).dismiss();
            return;
         case 5:
            ((LibraryItem) this.target).setDownloaded(false);
            return;
         default:
            ((GiftCampaignFragment) this.target).reloadAd();
            return;
      }
   }
}
