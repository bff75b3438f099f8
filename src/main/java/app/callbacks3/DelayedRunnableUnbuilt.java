// Branches of DelayedRunnable's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 2 and 3 (viewer action); built: 0 (TopZoneTapHandler) and -1, the default (SplashViewModel) (app/callbacks3/DelayedRunnable.java; the method and switch shell are only there so javac parses the file)

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.view.WebViewerLayout;
import app.newspaper.ViewerAction;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.schedulers.Schedulers;

class DelayedRunnableUnbuilt {
    Object unbuilt(int kind, Object target, Object argument) {
        switch (kind) {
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
        }
        return null;
    }
}
