package provider;

import app.ui2.UserSocialProfile;
import app.xml.XmlNode;

/**
 * Reads the user's profile from a get-user-profile response: the logon name, the full name (first
 * and last name), the profile photo, the user name and the country the user registered in. A
 * missing element gives null.
 */
public final class ProfileMapper implements Converter<UserSocialProfile> {

    @Override
    public final UserSocialProfile convert(XmlNode xml) {
        XmlNode profile = xml.findNode("user-profile");
        // The fields stand at the response's top level or inside a user-profile element.
        XmlNode root = profile.leaf ? xml : profile;
        String firstName = text(root, "first-name");
        String lastName = text(root, "last-name");
        // With a first name "Ann" and no last name this gives "Ann"; with neither, null.
        String fullName = String.format("%s %s", firstName != null ? firstName : "", lastName != null ? lastName : "").trim();
        return new UserSocialProfile(text(root, "logon-name"), fullName.isEmpty() ? null : fullName, text(root, "profile-photo-url"), text(root, "user-name"), text(root, "country"));
    }

    private static String text(XmlNode parent, String tag) {
        String text = parent.getChild(tag).text;
        return text == null || text.isEmpty() ? null : text;
    }
}
