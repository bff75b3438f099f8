/**
 * Kind 0 of app.widget.topstories.DispatchLambda (the widget's retry on a coroutine scope through
 * TopStoriesWidget.TopStoriesRetrier, declared nowhere): no code in this part of the program builds
 * that kind (app/reader2/PublicationsLambda.kt builds kind 1; the widget retries inline), kept verbatim.
 */
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import app.util.AppUtils;
import app.widget.topstories.TopStoriesWidget;

class DispatchLambdaUnbuilt {
    Object invoke(int kind, Object receiver, Object state) {
        switch (kind) {
            // For kind 0, state must be the CoroutineScope and receiver the TopStoriesWidget that
            // the new TopStoriesRetrier receives.
            case 0:{
                a60.c_2 defaultDispatcher = Dispatchers.a;
                TopStoriesWidget widget = (TopStoriesWidget) receiver;
                AppUtils.createCoroutineDefaults((CoroutineScope) state, a60.b_2.c, null, new TopStoriesWidget.TopStoriesRetrier(widget, null), 2);
                return kotlin.Unit.INSTANCE;
            }
        }
        return null;
    }
}
