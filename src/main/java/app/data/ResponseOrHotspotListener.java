/*
 * Acts as a SAX start listener whose mode decides how target is used. In mode 0 target is a string
 * map that receives the element's response attribute. In any other mode target is a list that
 * gains one HotspotLocation per element. Passing a target of the wrong type for the mode throws
 * ClassCastException at the cast.
 */
package app.data;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.xml.sax.Attributes;

public final class ResponseOrHotspotListener implements StartElementListener {
    public final int mode;
    public final Object target;

    public ResponseOrHotspotListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void start(Attributes attributes) {
        // Mode 0 stores the external service response in a map; any other mode collects hotspot locations.
        switch (mode) {
            case 0: {
                String response = attributes.getValue("response");
                var map = (HashMap<String, String>) target;
                // A missing response attribute stores null, replacing any earlier entry under the
                // key.
                map.put("external-service-response", response);
                return;
            }
            default: {
                ArrayList list = (ArrayList) target;

                // A missing or non-numeric lat, lng or radius is logged, and the element is
                // skipped without stopping the parse. Radius must be a whole number: "12.5" fails
                // parseLong.
                try {
                    list.add(
                            new HotspotLocation(
                                    attributes.getValue("id"),
                                    Double.parseDouble(attributes.getValue("lat")),
                                    Double.parseDouble(attributes.getValue("lng")),
                                    Long.parseLong(attributes.getValue("radius"))));
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }
}
