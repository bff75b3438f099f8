/*
 * Adapter for the collections list of a CollectionsDialog. It answers whether the user may create
 * a collection and which row is marked, using the dialog's userId, service and selectedCollection.
 */
package app.callbacks4;

import android.text.TextUtils;

import app.comments.CollectionsAdapter;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.view.model.UserInfo;

import java.util.ArrayList;

public final class UserCollectionFilter extends CollectionsAdapter {
    public final CollectionsDialog collectionsDialog;

    public UserCollectionFilter(CollectionsDialog collectionsDialog2, ArrayList arrayList) {
        // The list is handed to the superclass, with null for the next three arguments and false
        // for the last.
        super(arrayList, null, null, null, false);
        this.collectionsDialog = collectionsDialog2;
    }

    @Override
    public final boolean canCreateCollection() {
        UserInfo userInfo;
        // A null or empty userId always allows creating.
        if (TextUtils.isEmpty(this.collectionsDialog.userId)) {
            return true;
        }
        Service service = this.collectionsDialog.service;
        if (service != null) {
            userInfo = service.userInfo;
        } else {
            userInfo = null;
        }
        if (userInfo != null) {
            String str = userInfo.profileId;
            // equals is called on userId, so a null profileId gives false rather than an
            // exception.
            if (this.collectionsDialog.userId.equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isItemMarked(Collection collection) {
        Collection selected = this.collectionsDialog.selectedCollection;
        return selected != null && collection.key.equals(selected.key);
    }
}
