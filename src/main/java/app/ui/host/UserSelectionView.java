/*
 * View contract that supplies a Context and accepts close, refresh and a chosen UserInfo.
 */
package app.ui.host;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

public interface UserSelectionView {
    Context getContext();

    void close();

    void selectUser(UserInfo userInfo);

    void refresh();

}
