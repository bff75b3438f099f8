/*
 * Easing subclass built with 0 that keeps a TokenBundle delegate and always reports itself
 * enabled.
 */
package oauth;

import motion.Easing;
import tokens.TokenBundle;

import java.util.HashMap;

public class ProxyRequest extends Easing {

    public final TokenBundle delegate;

    public ProxyRequest(TokenBundle delegate, HashMap attachments) {

        super(0);
        this.delegate = delegate;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
