package app.client.shared.core.reading.flow;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.flows.ProfileView;

import app.client.shared.core.data.events.UserEvent;
import app.client.shared.core.reading.flow.providers.ProfileDataProvider;
import io.reactivex.functions.Consumer;

/** A changed own profile: the profile list of the flow that shows it reloads in place. */
public final class ProfileEventConsumer implements Consumer<UserEvent> {
    public final NativeSmartFlow flow;
    public final String profileId;
    public final String bookmarkId;

    public ProfileEventConsumer(NativeSmartFlow flow, String profileId, String bookmarkId) {
        this.flow = flow;
        this.profileId = profileId;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public void accept(UserEvent event) {
        for (int i = flow.getChildCount() - 1; i >= 0; i--) {
            View child = flow.getChildAt(i);
            if (child instanceof ProfileView && ((ProfileView) child).adapter != null
                    && ((ProfileView) child).adapter.provider instanceof ProfileDataProvider
                    && ((ProfileDataProvider) ((ProfileView) child).adapter.provider).matchesProfile(profileId)) {
                ((ProfileView) child).refreshWithCallback(null);
                return;
            }
        }
    }
}
