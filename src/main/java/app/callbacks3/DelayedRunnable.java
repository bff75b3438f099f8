package app.callbacks3;


import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.view.WebViewerLayout;

import app.newspaper.ViewerAction;
import app.provider.SplashAction;
import app.provider.SplashViewModel;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.schedulers.Schedulers;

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
            // A back action closes an open popup first; otherwise it navigates backward if a
            // navigator exists.
            if (fragment.activePopup != null) {
               BookReaderFragment.dismissPopups(fragment, 3);
            } else {
               Navigator navigator = fragment.navigator;
               if (navigator != null) {
                  navigator.goBackward(new NavigationResultCallback(0));
               }
            }

            return;
         case 2:
            ((WebViewerLayout) target).getWebView().loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
            return;
         case 3:
            String lastArticleId = NewspaperView.lastArticleId;
            NewspaperView view = (NewspaperView) target;
            ViewerAction action = new ViewerAction(0, view);
            // The viewer action runs on the io scheduler with no completion callback attached.
            new CompletableFromAction(action).subscribeOn(Schedulers.io()).subscribe();
            return;
         default:
            // Any other type tells the splash view model to proceed.
            SplashAction.Proceed proceed = SplashAction.Proceed.INSTANCE;
            ((SplashViewModel) target).handle(proceed);
            return;
      }
   }
}
