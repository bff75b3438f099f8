/*
 * Builds RegistrationFieldData from a DOM Element by passing it to the superclass.
 */
package xml;

import org.w3c.dom.Element;

import app.registration.RegistrationFieldData;

public final class XmlElementItem extends RegistrationFieldData {
    public XmlElementItem(Element element) {
        super(element);
    }
}
