/*
 * SAX end-of-element handler that maps each non-empty element text to target's value, or to the
 * text itself when that value is empty. Example: "en" with target "English" maps en to English.
 */
package app.auth;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.ui2.MutableRef;

import java.util.HashMap;

public final class TextMapListener implements EndTextElementListener {


    public final HashMap map;
    public final MutableRef target;

    public TextMapListener(HashMap map, MutableRef target) {
        this.map = map;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        if (!TextUtils.isEmpty(body)) {
            String mapvalue = TextUtils.isEmpty((CharSequence) target.value) ? body : (String) target.value;
            map.put(body, mapvalue);
        }
    }
}
