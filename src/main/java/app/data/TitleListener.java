/*
 * Stores an element's end text as the owning ApiRequest's deviceLimitMessage; the start callback
 * does nothing.
 */
package app.data;

import android.sax.TextElementListener;

import org.xml.sax.Attributes;

public final class TitleListener implements TextElementListener {
    public final ApiRequest owner;

    public TitleListener(ApiRequest o) {
        this.owner = o;
    }

    @Override
    public final void end(String body) {
        this.owner.deviceLimitMessage = body;
    }

    @Override
    public final void start(Attributes attributes) {
    }
}
