/*
 * Contract for messages that are Java-serializable and can describe and serialize themselves as
 * strings.
 */
package app.ads.model;

import java.io.Serializable;

public interface SerializableMessage extends Serializable {
    String describe();

    String serialize();
}
