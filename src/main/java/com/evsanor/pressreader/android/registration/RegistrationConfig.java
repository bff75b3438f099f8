package com.evsanor.pressreader.android.registration;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import com.evsanor.pressreader.android.ActivityProvider;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import app.util.DateFormats;

/**
 * Reads a form's field configuration: each {@code item} element names the field's view
 * (layout_id), the name it is sent under (xml_id), whether it may stay empty (optional), the
 * message shown when a required one is empty (error_str), its default value (default_value) and
 * the field it follows (depends_on). A field whose view id is already present is replaced.
 */
public final class RegistrationConfig {

    private RegistrationConfig() {
    }

    /**
     * Reads the config from an XML resource (res/xml); a resId of 0 leaves fields as they are.
     */
    public static void load(SparseArray<RegistrationField> fields, int resId) {
        if (resId == 0)
            return;
        XmlResourceParser parser = context().getResources().getXml(resId);
        try {
            read(fields, parser);
        } catch (Exception e) {
            logging.Logger.e(e);
        } finally {
            parser.close();
        }
    }

    /**
     * Reads the config from a raw resource (res/raw); a resId of 0 leaves fields as they are.
     */
    public static void loadConfig(SparseArray<RegistrationField> fields, int resId) {
        if (resId == 0)
            return;
        InputStream stream = null;
        try {
            stream = context().getResources().openRawResource(resId);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            read(fields, parser);
        } catch (Exception e) {
            logging.Logger.e(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static Context context() {
        return ActivityProvider.app;
    }

    private static void read(SparseArray<RegistrationField> fields, XmlPullParser parser) throws Exception {
        Context context = context();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName()))
                continue;
            RegistrationField field = new RegistrationField();
            field.id = DateFormats.getResourceId(context, "id", parser.getAttributeValue(null, "layout_id"));
            field.label = parser.getAttributeValue(null, "xml_id");
            field.required = !Boolean.parseBoolean(parser.getAttributeValue(null, "optional"));
            field.errorResId = DateFormats.getResourceId(context, "string", parser.getAttributeValue(null, "error_str"));
            String defaultValue = parser.getAttributeValue(null, "default_value");
            if (!TextUtils.isEmpty(defaultValue)) {
                field.value = defaultValue;
            }
            String dependsOn = parser.getAttributeValue(null, "depends_on");
            if (!TextUtils.isEmpty(dependsOn)) {
                int linkedId = DateFormats.getResourceId(context, "id", dependsOn);
                if (linkedId != 0) {
                    field.linkedFieldId = linkedId;
                }
            }
            if (field.id != 0) {
                fields.put(field.id, field);
            }
        }
    }
}
