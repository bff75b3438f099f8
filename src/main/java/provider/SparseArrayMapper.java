package provider;

import android.util.SparseArray;
import app.registration.RegistrationConfigLoader;
import app.registration.RegistrationFieldData;
import app.xml.XmlNode;
import com.evsanor.pressreader.android.R;

/**
 * The profile repository's mapper of a get-user-profile response into the registration form's
 * fields: the base registration config, keyed by layout id, with each field's default taken from
 * the profile element named by its xml id (the payment screens' user data).
 */
public final class SparseArrayMapper implements Converter<SparseArray<RegistrationFieldData>> {

    @Override
    public final SparseArray<RegistrationFieldData> convert(XmlNode xml) {
        SparseArray<RegistrationFieldData> fields = new SparseArray<>();
        RegistrationConfigLoader.loadRegistrationConfig(fields, R.raw.registration_config_base);
        XmlNode profile = xml.findNode("user-profile");
        // The fields stand at the response's top level or inside a user-profile element.
        XmlNode root = profile.leaf ? xml : profile;
        for (int i = 0; i < fields.size(); i++) {
            RegistrationFieldData field = fields.valueAt(i);
            if (field.xmlId == null || field.xmlId.isEmpty()) {
                continue;
            }
            String text = root.getChild(field.xmlId).text;
            if (text != null && !text.isEmpty()) {
                field.defaultValue = text;
            }
        }
        return fields;
    }
}
