/*
 * Shows the user's bookmark collections in a dialog built on CollectionBookmarkDialog.
 * loadCollection and refreshCollections make the same presenter request and map the result the
 * same way, then deliver it on the Android main thread. They differ only in the success callback,
 * and both keep their observer in disposables. UserCollectionFilter reads userId and
 * selectedCollection to decide whether a collection may be created and which row is marked. The
 * static filterCollections helper removes the collection keyed "all" from a list.
 */
package app.callbacks4;

import android.graphics.Point;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.bookmarks.CollectionsAdapter;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.di5.AppContainer;


import app.text.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CollectionsDialog extends CollectionBookmarkDialog {
    /**
     * UserCollectionFilter allows creating collections when this is null or empty, or when it
     * equals the signed-in profile id.
     */
    public final String userId;
    /**
     * UserCollectionFilter marks the row whose key equals this collection's key; when this is
     * null, no row is marked.
     */
    public final Collection selectedCollection;
    public CollectionsAdapter adapter;
    public UserCollectionFilter collectionsAdapter;

    // The collection list and the subscriptions under the names the collection callbacks use.
    public final androidx.recyclerview.widget.RecyclerView getRvCollections() {
        return bookmarkList;
    }

    public final io.reactivex.disposables.CompositeDisposable getDisposable() {
        return disposables;
    }

    /**
     * Fetches collections and subscribes on the io.reactivex.android.schedulers.AndroidSchedulers.mainThread() scheduler. The observer is kept in
     * subscriptions.
     */
    @Override
    public final void loadCollection() {
        io.reactivex.internal.operators.single.SingleMap source = presenter.loadCollections(true);
        // The mapper runs on whichever thread the source emits on; only the callbacks after
        // observeOn move to the main thread.
        androidx.activity.TypeSwitchCallback mapper = new androidx.activity.TypeSwitchCallback(1);
        io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleMap<>(source, mapper).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Success here goes to SwitchCallback, while refreshCollections uses PanelCallback; both
        // use ErrorConsumer kind 1 for errors.
        SwitchCallback onSuccess = new SwitchCallback(0, this);
        ErrorConsumer onError = new ErrorConsumer(1, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
        single.subscribe(observer);
        // Because the observer is in disposables, clearing or disposing that container cancels a
        // load still in flight.
        disposables.add(observer);
    }

    public CollectionsDialog(androidx.appcompat.view.ContextThemeWrapper themedContext, Service service2, String str, Collection collection) {
        // The superclass gets null for its last three arguments; str and collection are kept only
        // in this class.
        super(themedContext, service2, null, null, null);
        this.userId = str;
        this.selectedCollection = collection;
    }

    @Override
    public final void showContent() {
        // 8 is View.GONE and 0 is View.VISIBLE, so the progress text is hidden and the list shown
        // before the done button updates.
        findViewById(R.id.progressMessage).setVisibility(8);
        this.bookmarksContainer.setVisibility(0);
        updateDoneButton();
    }

    @Override
    public final void dismissDialog() {
        dismiss();
    }

    @Override
    public final void showLabelList() {
        ((InputMethodManager) AppContainer.getInstance().appContext.getSystemService("input_method")).hideSoftInputFromWindow(this.bookmarkList.getWindowToken(), 0);
        // This call goes through the showLabelPanel override below, so the done button ends up
        // hidden again.
        showLabelPanel(0, 8, 0, R.string.collections);
    }

    @Override
    public final void refreshCollections() {
        io.reactivex.internal.operators.single.SingleMap source = presenter.loadCollections(true);
        androidx.activity.TypeSwitchCallback mapper = new androidx.activity.TypeSwitchCallback(1);
        io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleMap<>(source, mapper).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        PanelCallback onSuccess = new PanelCallback(0, this);
        ErrorConsumer onError = new ErrorConsumer(1, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
        single.subscribe(observer);
        disposables.add(observer);
    }

    // Drops the aggregate "all" collection from the list.
    public static ArrayList<Collection> filterCollections(List list) {
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Collection collection = (Collection) it.next();
            if (!collection.key.equals("all")) {
                arrayList.add(collection);
            }
        }
        return arrayList;
    }

    @Override
    public final void resizeToScreen() {
        Point displaySize = DeviceInfo.getDisplaySize(getContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the width changes.
        layoutParams.copyFrom(getWindow().getAttributes());
        // Example: a 1080-pixel-wide display gives 972, which is lowered to maxWidth if maxWidth
        // is smaller.
        int i = (int) (((double) displaySize.x) * 0.9d);
        if (i > maxWidth) {
            i = maxWidth;
        }
        layoutParams.width = i;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public final void showLabelPanel(int i, int i2, int i3, int i4) {
        super.showLabelPanel(i, i2, i3, i4);
        // 4 is View.INVISIBLE, so the button stays hidden after the superclass panel switch but
        // keeps its layout space.
        this.dialogDoneButton.setVisibility(4);
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        this.dialogDoneButton.setVisibility(4);
        // The title is fixed to the collections string after the superclass binds its views.
        this.titleView.setText(R.string.collections);
    }
}
