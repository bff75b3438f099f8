/*
 * A two-slot callback whose slots mean different things per role. As an Rx Function it takes a
 * FeedRepository and a FeedContext, rebuilds the incoming FeedEnvelope with that context, and
 * returns a Completable that stores and then saves it. As a font-size menu listener it takes a
 * NewspaperView and its popup menu and flips the smart-zoom preference.
 */
package app.ui.callbacks;

import android.view.View;

import app.callbacks6.ThemedPopupMenu;
import app.device.ReaderSettings;
import app.feed.FeedRepository;
import app.feed.FeedSaveCallback;
import app.feed.FeedStore;
import app.feed.proto.FeedContext;
import app.feed.proto.FeedEnvelope;
import io.reactivex.functions.Function;
import app.menu.FontSizeItem;
import io.reactivex.internal.operators.completable.CompletableFromCallable;
import app.tasks.IndexedTask;

import com.evsanor.pressreader.android.NewspaperView;

public final class SmartZoomCallback implements FontSizeItem.Listener, Function {

    public final Object first;

    public final Object second;

    public SmartZoomCallback(Object obj, Object obj2) {

        this.first = obj;
        this.second = obj2;
    }

    @Override
    public Object apply(Object obj) {

        FeedEnvelope feedEnvelope = (FeedEnvelope) obj;
        // In this role first must be a FeedRepository and second a FeedContext, or the casts fail.
        FeedRepository repository = (FeedRepository) this.first;

        com.google.protobuf.GeneratedMessageLite.Builder builder = FeedEnvelope.newBuilder(feedEnvelope);
        FeedContext context = (FeedContext) this.second;

        builder.t();

        FeedEnvelope.setContext((FeedEnvelope) builder.c, context);
        FeedEnvelope feedEnvelope2 = (FeedEnvelope) builder.r();
        FeedStore store = repository.store;

        IndexedTask task = new IndexedTask(1, store, feedEnvelope2);
        // The store task runs when the Completable is subscribed, and FeedSaveCallback follows
        // only if that task completes without error.
        return new CompletableFromCallable(task).andThen(new FeedSaveCallback(repository, feedEnvelope2));
    }

    @Override
    public void onSelected(int i) {

        String str = NewspaperView.lastArticleId;

        NewspaperView newspaperView = (NewspaperView) this.first;
        ThemedPopupMenu themedPopupMenu = (ThemedPopupMenu) this.second;
        newspaperView.dismissPopupAndRefresh(themedPopupMenu);
        ReaderSettings userSettings = newspaperView.settings;
        // The new value is the inverse of the current one: true from isSmartZoom stores false
        // under smart_zoom.
        boolean smartZoom = !userSettings.isSmartZoom();
        userSettings.prefs.edit().putBoolean("smart_zoom", smartZoom).apply();

        View view = newspaperView.getCurrentRenderView();
        if (view != null) {
            view.invalidate();
        }
    }
}
