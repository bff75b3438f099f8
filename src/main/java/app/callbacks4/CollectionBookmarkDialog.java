/*
 * Collection picker for an article: it loads the user's collections through a CollectionLoader
 * presenter, lets the user select collections, create or delete one, and saves the selection.
 * onCreate inflates the layout, binds views, starts the load and sizes the window. Loads, saves
 * and deletes run as Rx streams delivered on the main thread, and each observer is kept in
 * disposables, which DismissListener kind 0 clears when the dialog closes. hasExistingCollection,
 * fixed at construction, switches the done button between a save-only mode and a save-or-delete
 * mode. A progress dialog shown during deletes is shared with CancelListener, which drops it on
 * cancel.
 */
package app.callbacks4;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.Article;
import app.article3.CollectionActionTask;
import app.article3.CollectionRepository;
import app.async.CollectionRemover;
import app.async.ResultAdapter;
import app.bus.EventBus;
import app.callbacks.MultiCallback;
import app.callbacks3.RunnableAction;
import app.collection.CollectionLoader;
import app.collection.PublicCollectionLoader;
import app.comments.BookmarkCollectionsAdapter;
import app.di.AppComponent;
import app.di5.AppContainer;
import app.onboarding.ActionClickListener;
import app.reading.collections.CollectionRef;
import app.reading.collections.PageSetEvent;
import app.text.util.DeviceInfo;
import app.ui2.AlertNotificationsKt;
import app.ui2.NetworkUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.HashSet;

public class CollectionBookmarkDialog extends ResizableDialog {
    /**
     * Window width cap in pixels: 450 dp converted once, when the class loads.
     */
    public static final int maxWidth = DeviceInfo.dpToPx(450);
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public final Service service;
    /**
     * True only when the set passed at construction is non-null and holds at least one element.
     */
    public final boolean hasExistingCollection;

    public BookmarkCollectionsAdapter collectionState;
    public View bookmarkDeletionView;
    public LinearLayout bookmarksContainer;
    /**
     * Volatile because CancelListener nulls it from the cancel callback, while showProgress and
     * dismissProgress also read and replace it; null means no progress dialog is held.
     */
    public volatile ProgressDialog progressDialog;
    /**
     * Only the five-argument constructor assigns this. onCreate's loadCollection reads it, so a
     * dialog built with the three-argument constructor needs it set before it is shown.
     */
    public CollectionLoader presenter;

    /** The collections' loader, under the name the label dialog's save reads (its source and service). */
    public final CollectionLoader getRepository() {
        return presenter;
    }
    public RecyclerView bookmarkList;
    public TextView deleteLabelButton;
    public TextInputLayout labelNameInput;
    public TextView titleView;
    public View dialogBackView;
    public CheckBox makePublicCheckBox;
    public TextView createLabelButton;
    public TextView dialogDoneButton;
    public View labelListView;
    public View createLabelView;
    public Collection activeCollection;

    public CollectionBookmarkDialog(Context context, Service service, HashSet hashSet) {
        super(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert));

        this.service = service;
        hasExistingCollection = hashSet != null && hashSet.size() > 0;
        setOnDismissListener(new DismissListener(0, this));
    }

    /**
     * Width is 90% of the display width, capped at maxWidth; height keeps whatever the window
     * already had. A 1000 px wide display asks for 900, and if maxWidth is 675 px the window gets
     * 675.
     */
    @Override
    public void resizeToScreen() {
        Point size = DeviceInfo.getDisplaySize(getContext());

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());

        int preferredWidth = (int) (0.9 * size.x);
        layoutParams.width = preferredWidth > maxWidth ? maxWidth : preferredWidth;

        getWindow().setAttributes(layoutParams);
    }

    /**
     * The four ints are a visibility for the label list, a visibility for the create-label panel,
     * a visibility for the done button, and a string resource for the title. activeCollection is
     * reset first, so any label being edited is forgotten.
     */
    public void showLabelPanel(int labelListView, int createLabelView, int dialogDoneButton, int titleView) {
        activeCollection = null;

        this.labelListView.setVisibility(labelListView);

        this.createLabelView.setVisibility(createLabelView);

        this.dialogDoneButton.setVisibility(dialogDoneButton);

        this.titleView.setText(titleView);
    }

    /**
     * Applies the chosen ids through the presenter on the io scheduler. Completion goes to
     * RunnableTask kind 0, which closes the progress dialog and then this dialog; errors go to
     * MultiCallback kind 1. Tracking the observer in disposables lets dismissal dispose a pending
     * save.
     */
    public final void saveBookmarks(HashSet selectedCollections) {
        io.reactivex.Completable single = presenter.applySelection(selectedCollections)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        RunnableTask success = new RunnableTask(0, this);
        MultiCallback onError = new MultiCallback(1, this);
        io.reactivex.internal.observers.CallbackCompletableObserver observer = new io.reactivex.internal.observers.CallbackCompletableObserver(onError, success);
        single.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Two-step delete. With confirmDelete false it only shows a prompt: its Delete button
     * re-enters here with true through DeleteConfirmListener, and Cancel just dismisses the
     * prompt. With true it shows progress and deletes; CollectionRemover handles success and
     * FunctionDispatcher kind 0 handles errors.
     */
    public final void saveCollection(Collection collection, RunnableAction callback, boolean confirmDelete) {
        if (!confirmDelete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert);
            builder.setTitle(R.string.btn_delete);
            builder.setMessage(R.string.dialogs_dlg_confirm_delete_collection);
            builder.setPositiveButton(R.string.btn_delete, new DeleteConfirmListener(this, collection, callback));
            builder.setNegativeButton(R.string.btn_cancel, new CancelClickListener());

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            showProgress();
            CollectionLoader loader = presenter;
            CollectionRepository source = loader.source;
            Service loaderService = loader.service;
            io.reactivex.Single request;
            // Online the collection is deleted on the server, otherwise locally.
            if (NetworkUtils.isConnected()) {
                String collectionId = collection.key;
                // The path embeds the collection key with a trailing slash, so key abc is deleted
                // at collections/abc/.
                request = new RestRequest(loaderService, "collections/" + collectionId + "/").delete();
            } else {
                CollectionActionTask task = new CollectionActionTask(source, collection);
                // No subscribeOn is applied on this path, so the callable runs on the thread that
                // subscribes below.
                request = new io.reactivex.internal.operators.single.SingleFromCallable<>(task);
            }
            io.reactivex.Single single = request.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            CollectionRemover success = new CollectionRemover(this, collection, callback);
            FunctionDispatcher onError = new FunctionDispatcher(0, this);
            io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(success, onError);
            single.subscribe(observer);
            disposables.add(observer);
        }
    }

    /** The label name field. */
    public final TextInputLayout getNameLayout() {
        return labelNameInput;
    }

    /** The "make public" switch of the label being edited. */
    public final CheckBox getPublicSwitch() {
        return makePublicCheckBox;
    }

    /** The label being edited; null while a new one is created. */
    public final Collection getCollection() {
        return activeCollection;
    }

    /** Hides the soft keyboard opened for the label name. */
    public final void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && labelNameInput != null) {
            imm.hideSoftInputFromWindow(labelNameInput.getWindowToken(), 0);
        }
    }

    /**
     * Dismisses the dialog only if it is showing, but drops the reference in either case, so the
     * next showProgress builds a new one.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Builds a default alert from the connection-error string and the throwable's message, and
     * shows it.
     */
    public final void showError(Throwable error) {
        AlertNotificationsKt notifications = AppContainer.getInstance().getAlertNotifications();
        AlertNotificationsKt.createDefaultAlertDialog(getContext(),
                AppContainer.getInstance().appContext.getResources().getString(R.string.error_connection),
                error.getMessage()).show();
    }

    /**
     * Creates a dialog only when none is held or the held one is not showing, so repeated calls
     * during one operation reuse it. A touch outside cancels it, and CancelListener kind 0 then
     * nulls the field.
     */
    public final void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            AlertNotificationsKt notifications = AppContainer.getInstance().getAlertNotifications();
            progressDialog = AlertNotificationsKt.createProgressDialog(getContext(),
                    AppContainer.getInstance().appContext.getResources().getString(R.string.dlg_processing),
                    true,
                    null);

            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(new CancelListener(0, this));
        }
    }

    /**
     * Must run after the content view is set, because every field comes from findViewById on the
     * inflated layout. The back view uses this package's ViewClickListener kind 0. The
     * PageSetEvent and CollectionRef bus subscriptions are kept in disposables, so they end when
     * the dialog is dismissed.
     */
    public void bindViews() {
        labelListView = findViewById(R.id.label_list);
        createLabelView = findViewById(R.id.create_label);
        createLabelButton = findViewById(R.id.create_label_button);
        deleteLabelButton = findViewById(R.id.delete_label_button);
        dialogBackView = findViewById(R.id.dialog_back);
        dialogDoneButton = findViewById(R.id.dialog_done);
        titleView = findViewById(com.facebook.R.id.title);
        bookmarkDeletionView = findViewById(R.id.bookmark_deletetion_view);
        bookmarkDeletionView.setOnClickListener(new app.onboarding.ViewClickListener(1, this));
        labelNameInput = findViewById(R.id.label_name);
        makePublicCheckBox = findViewById(R.id.label_make_public);
        bookmarkList = findViewById(R.id.bookmarks);
        bookmarksContainer = findViewById(R.id.bookmarks_container);
        bookmarkList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        createLabelButton.setText(AppContainer.getInstance().appContext.getString(R.string.collection_save).toUpperCase());
        deleteLabelButton.setText(AppContainer.getInstance().appContext.getString(R.string.btn_delete).toUpperCase());
        dialogBackView.setOnClickListener(new ViewClickListener(0, this));
        dialogDoneButton.setOnClickListener(new app.callbacks4.ClickDispatcher(0, this));
        createLabelButton.setOnClickListener(new ActionClickListener(1, this));
        deleteLabelButton.setOnClickListener(new app.onboarding.ViewClickListener(1, this));

        EventBus bus = EventBus.instance;
        io.reactivex.disposables.Disposable pageSetSubscription = bus.listen(PageSetEvent.class).subscribe(new CallbackDispatcher(0, this));
        disposables.add(pageSetSubscription);
        io.reactivex.disposables.Disposable bookmarkSubscription = bus.listen(CollectionRef.class).subscribe(new ConsumerDispatcher2(0, this));
        disposables.add(bookmarkSubscription);
    }

    /**
     * Initial load: the collections stream is flat-mapped through the loader's callback kind 0,
     * and the result reaches ResultAdapter kind 3 on the main thread; failures go to ErrorConsumer
     * kind 1.
     */
    public void loadCollection() {
        CollectionLoader loader = presenter;
        io.reactivex.internal.operators.single.SingleMap source = loader.loadCollections(false);
        app.collection.CallbackDispatcher callback = new app.collection.CallbackDispatcher(0, loader);
        io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleFlatMap(source, callback).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        ResultAdapter success = new ResultAdapter(3, this);
        ErrorConsumer onError = new ErrorConsumer(1, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(success, onError);
        single.subscribe(observer);
        disposables.add(observer);
    }

    public void showContent() {
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        bookmarksContainer.setVisibility(View.VISIBLE);

        if (hasExistingCollection) {
           bookmarkDeletionView.setVisibility(View.VISIBLE);
        }
        updateDoneButton();
    }

    /**
     * Hides the keyboard using the list's window token, then shows the label list (0 is
     * View.VISIBLE), hides the create panel, shows Done and sets the bookmark title.
     */
    public void showLabelList() {
        ((InputMethodManager)AppContainer.getInstance().appContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(bookmarkList.getWindowToken(), 0);
        showLabelPanel(0, View.GONE, View.VISIBLE, R.string.bookmark);
    }

    /**
     * Reloads without the flat-map step that loadCollection uses, passing the list to the
     * collection callback kind 1 bound to this dialog; errors share ErrorConsumer kind 1.
     */
    public void refreshCollections() {
        io.reactivex.Single single = presenter.loadCollections(false).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        app.collection.CallbackDispatcher callback = new app.collection.CallbackDispatcher(1, this);
        ErrorConsumer onError = new ErrorConsumer(1, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(callback, onError);
        single.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Uses the adapter's selected set, taken as empty while collectionState is null. Without
     * existing collections the button reads Save and is enabled, in green, only for a non-empty
     * selection, and is grey otherwise. With existing ones it reads Save, or Delete for an empty
     * selection, and is enabled only when isSelectionChanged is false and hasMore is true.
     * Example: existing collections, nothing selected, unchanged and hasMore true give an enabled
     * red Delete.
     */
    public final void updateDoneButton() {
        int saveText = R.string.collection_save;
        int dialogDoneColor;
        int count;
        boolean hasCollections;

        HashSet collectionSet = collectionState != null ? collectionState.collectionSet : new HashSet<>();

        count = collectionSet.size();
        hasCollections = count > 0;

        if (!hasExistingCollection) {
            dialogDoneButton.setText(saveText);
            dialogDoneButton.setEnabled(hasCollections);
            dialogDoneColor = hasCollections ? R.color.pressreader_main_green : R.color.grey_1;
            dialogDoneButton.setTextColor(getContext().getResources().getColor(dialogDoneColor));
        } else {
            HashSet set = collectionState != null ? collectionState.collectionSet : new HashSet<>();
            boolean hasChanges = presenter.isSelectionChanged(set);

            dialogDoneButton.setText(hasCollections ? saveText : R.string.btn_delete);
            dialogDoneButton.setEnabled(!hasChanges && presenter.hasMore());

            TextView textView = dialogDoneButton;
            Resources resources;
            int textColor;

            resources = getContext().getResources();

            if (!hasChanges && presenter.hasMore()) {
                if (hasCollections) {
                    dialogDoneColor = R.color.pressreader_main_green;
                } else {
                    dialogDoneColor = R.color.red;
                }
                textColor = dialogDoneColor;
            } else {
                textColor = R.color.grey_1;
            }

            textView.setTextColor(resources.getColor(textColor));
        }
    }

    /**
     * requestWindowFeature(1) is FEATURE_NO_TITLE and must precede setContentView. setContentView
     * here is the base class's override, which also attaches the resize-on-layout listener.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(1);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.edit_bookmark_layout, null));

        bindViews();
        loadCollection();
        resizeToScreen();
    }

    /**
     * Builds the public collection loader: its repository comes from the app component, plus the
     * given service, the article as collection store, the cached JSON, and the preselected ids,
     * which also decide hasExistingCollection through the other constructor.
     */
    public CollectionBookmarkDialog(Context context, Service service, JsonElement json, HashSet hashSet, Article article) {
        this(context, service, hashSet);

        PublicCollectionLoader loader = new PublicCollectionLoader();

        AppContainer.getInstance();
        loader.source = app.di2.ComponentHolder.component.collectionRepositoryProvider.get();
        loader.service = service;
        loader.collectionStore = article;
        loader.cachedJson = json;
        loader.selectedIds = hashSet;

        presenter = loader;
    }
}
