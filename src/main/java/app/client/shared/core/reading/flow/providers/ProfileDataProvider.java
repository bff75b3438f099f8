package app.client.shared.core.reading.flow.providers;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

import app.feed4.ProfileFeed;
import profile.UserProfile;

/**
 * The feed of a user profile, loaded through the app's profile feed; a null or empty profileId is
 * the signed-in user's own profile. bookmarkId is the bookmark the profile was opened at.
 */
public class ProfileDataProvider extends DataProvider {
    public final String profileId;
    public final String bookmarkId;

    public ProfileDataProvider(Service service, String profileId, String bookmarkId) {
        super(new ProfileFeed(service, new UserProfile(ownOr(service, profileId), null)), null);
        this.profileId = profileId;
        this.bookmarkId = bookmarkId;
    }

    private static String ownOr(Service service, String profileId) {
        return TextUtils.isEmpty(profileId) && service != null ? service.getProfileId() : profileId;
    }

    /** True when this provider shows that profile (null and empty both mean the own profile). */
    public boolean matchesProfile(String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            return TextUtils.isEmpty(this.profileId);
        }
        return profileId.equals(this.profileId);
    }
}
