package app.client.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.flows.ProfileView;

import app.client.shared.core.PageController;
import app.client.shared.core.locator.ServiceLocator;

/** The settings action of the own profile: the account settings open (after a sign-in when needed). */
public class ProfileSettingsClickListener implements View.OnClickListener {
    public final ProfileView view;

    public ProfileSettingsClickListener(ProfileView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!(view.getParent() instanceof NativeSmartFlow)) {
            return;
        }
        NativeSmartFlow flow = (NativeSmartFlow) view.getParent();
        if (flow.service != null && !flow.service.isAnonymous()) {
            ServiceLocator.instance.getPageController().showAccountSettings(PageController.getRouter(flow.getContext()), null);
        } else {
            flow.requestLogin(0);
        }
    }
}
