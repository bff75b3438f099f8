package app.registration;

import app.di5.AppContainer;
import app.util.DateFormats;
import com.facebook.appevents.j_2;
import org.w3c.dom.Element;

public class RegistrationFieldData {
    public int errorMessageId;
    public boolean required;
    public String xmlId;
    public String defaultValue;

    /** The XML element the field is sent as (its xmlId). */
    public String getFieldName() {
        return xmlId;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Leaves every field at its default: not required, error id 0, null strings.
     */
    public RegistrationFieldData() {
    }

    public RegistrationFieldData(Element element) {
        String layoutId = element.getAttribute("layout_id");
        String dependsOn = element.getAttribute("depends_on");
        // A missing attribute parses as false, so fields are required unless marked optional.
        boolean optional = Boolean.parseBoolean(element.getAttribute("optional"));
        String errorStr = element.getAttribute("error_str");
        String xmlIdValue = element.getAttribute("xml_id");
        String defaultValueAttr = element.getAttribute("default_value");
        Boolean.parseBoolean(element.getAttribute("billing_info"));
        int layoutRes = DateFormats.getResourceId(AppContainer.getInstance().appContext, "id", layoutId);
        int errorRes = DateFormats.getResourceId(AppContainer.getInstance().appContext, "string", errorStr);
        boolean isRequired = !optional;
        DateFormats.getResourceId(AppContainer.getInstance().appContext, "id", dependsOn);
        if (!element.hasAttribute("billing_info")) {
            int[] allFieldIds = RegistrationConfigLoader.getAllFieldIds();
            int length = allFieldIds.length;
            for (int i = 0; i < length && allFieldIds[i] != layoutRes; i++) {
            }
        }
        this.errorMessageId = errorRes;
        this.required = isRequired;
        this.xmlId = xmlIdValue;
        if (defaultValueAttr != null) {
            this.defaultValue = defaultValueAttr;
        }
        // A required field with error id 0 is only logged. Construction still succeeds and
        // errorMessageId stays 0.
        if (!optional && this.errorMessageId == 0) {
            String message = j_2.d("Unknown error code for ", this.xmlId);
            logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
            logger.tag("RegistrationFieldData");
            logger.e(message);
        }
    }
}
