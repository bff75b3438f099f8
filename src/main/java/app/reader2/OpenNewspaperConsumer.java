/*
 * Rx consumer that receives a NullableValue holding a catalog publication and starts loading that
 * newspaper; a null publication does nothing. Otherwise it fills in a missing date from the
 * publication's issue date and creates an IssueLoader for the activity. It sets the loader's paper
 * name, options, date and service. Before calling load, it installs an OpenNewspaperCallback built
 * from the same inputs as the loader's pending load.
 */
package app.reader2;

import android.app.Activity;

import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di5.AppContainer;
import app.callbacks3.RunnableAction;
import app.ui2.NullableValue;

public final class OpenNewspaperConsumer implements io.reactivex.functions.Consumer {
    public final Activity activity;
    public final String articleId;
    public final IssueLoader.Options options;
    public final RunnableAction onOpened;
    public final NewspaperInfo newspaperInfo;

    public OpenNewspaperConsumer(
            final NewspaperInfo newspaperInfo,
            final Activity host,
            final IssueLoader.Options options,
            final RunnableAction action,
            final String articleId
    ) {
        this.newspaperInfo = newspaperInfo;
        this.activity = host;
        this.options = options;
        this.onOpened = action;
        this.articleId = articleId;
    }

    @Override
    public void accept(final Object o) {
        final Publication2 catalogItem = (Publication2) ((NullableValue) o).value;
        if (catalogItem != null) {
            final NewspaperInfo value = newspaperInfo;
            if (value.date == null) {
                // This writes into the shared NewspaperInfo, so the date filled in here is also
                // the one the callback later passes to the opener.
                value.date = catalogItem.issueDate;
            }
            final AppContainer instance = AppContainer.getInstance();
            final Activity host = activity;
            final IssueLoader loader = instance.createPresenter(host);
            loader.paperName = catalogItem.cid;
            loader.applyOptions(options);
            loader.issueDate = value.date;
            // The service is looked up by the info's subtitle string.
            loader.service = AppContainer.getInstance().getCoreServiceManager().getService(value.subtitle);
            loader.pendingLoad = new OpenNewspaperCallback(catalogItem, options, host, value, onOpened, articleId);
            loader.load();
        }
    }

}
