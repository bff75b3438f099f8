// Branches of CompositeAction's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 1 (top stories widget refresh); built: 0 (PublicationOpenCallback) (app/callbacks3/CompositeAction.java; the method and switch shell are only there so javac parses the file)

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import app.util.AppUtils;
import app.widget.topstories.TopStoriesRefresher;
import app.widget.topstories.TopStoriesWidget;

class CompositeActionUnbuilt {
    Object unbuilt(int kind, Object target, Object argument) {
        switch (kind) {
         case 1:
            CoroutineDispatcher background = Dispatchers.getIO();
            TopStoriesRefresher refresher = new TopStoriesRefresher((TopStoriesWidget) argument, null);
            // Launches the widget refresh within the target scope on the shared background
            // dispatcher.
            AppUtils.createCoroutineDefaults((CoroutineScope) target, background, null, refresher, 2);
            return Unit.INSTANCE;
        }
        return null;
    }
}
