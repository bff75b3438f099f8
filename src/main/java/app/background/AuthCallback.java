/*
 * Relays the end of an AuthDialog flow back to the popups page: a result, an error and a cancel
 * each make the bridge's dialog evaluate TextViewAPI.processExternalAuth() with no argument, so
 * the page gets the same call for all three, while progress does nothing.
 */
package app.background;

import android.os.Bundle;

import auth.AuthDialog;

public final class AuthCallback implements AuthDialog.Callback {
    public final PopupsDialog.JsBridge bridge;

    public AuthCallback(PopupsDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onResult(Bundle result) {
        this.bridge.outer().evaluateJs("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onError(String message) {
        this.bridge.outer().evaluateJs("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onCancel() {
        this.bridge.outer().evaluateJs("TextViewAPI.processExternalAuth()");
    }
}
