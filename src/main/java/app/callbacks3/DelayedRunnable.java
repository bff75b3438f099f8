/*
 * Runnable whose type picks the task: type 0 acts like a back press in the book reader, and any
 * other type tells a splash view model to proceed.
 */
package app.callbacks3;



import app.provider.SplashAction;
import app.provider.SplashViewModel;

import io.jalbetix.androidsdk.navigator.Navigator;

// Runnable that dispatches on type to one of several tasks.
public final class DelayedRunnable implements Runnable {
   public final int type;
   public final Object target;

   public DelayedRunnable(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void run() {
      Object target = this.target;
      switch (this.type) {
         case 0:
            BookReaderFragment fragment = (BookReaderFragment) target;
            // An open popup takes priority: it is dismissed and no navigation happens. Only when
            // there is no popup does the navigator go back, and nothing happens if there is no
            // navigator.
            if (fragment.getActivePopup() != null) {
               BookReaderFragment.dismissPopups(fragment, 3);
            } else {
               Navigator navigator = fragment.navigator;
               if (navigator != null) {
                  navigator.goBackward(new NavigationResultCallback(0));
               }
            }

            return;
         default:
            SplashAction.Proceed proceed = SplashAction.Proceed.INSTANCE;
            ((SplashViewModel) target).handle(proceed);
            return;
      }
   }
}
