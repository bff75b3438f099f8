/*
 * Turns one parsed XML node into a value of type T.
 */
package provider;

import app.xml.XmlNode;

public interface Converter<T> {
    T convert(XmlNode xml);
}
