package com.evsanor.pressreader.android.social;

import android.content.Intent;

import com.evsanor.pressreader.android.social.events.ProvidersUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

import app.bus.EventBus;
import app.repository.ClientConfigRepository;
import auth.AuthProvider;

/**
 * The social sign-ins the sign-in screen offers: the client config's sign-in providers. Each time
 * the config arrives a ProvidersUpdatedEvent with the new list is posted.
 */
public class SocialManager {

    private final ClientConfigRepository config;

    public SocialManager(ClientConfigRepository config) {
        this.config = config;
        config.getCache().subscribe(json -> EventBus.post(new ProvidersUpdatedEvent(getProviders())));
    }

    public List<SocialProvider> getProviders() {
        List<SocialProvider> result = new ArrayList<>();
        for (AuthProvider provider : config.getSignInProviders().values()) {
            // the screen's own fields are the e-mail sign-in
            if (!(provider instanceof auth.EmailAuthProvider)) {
                result.add(new SocialProvider(provider));
            }
        }
        return result;
    }

    /** Fetches the client config (and with it the providers) again. */
    public void loadProviders() {
        config.loadOnlineConfig();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        config.onActivityResult(requestCode, resultCode, data);
    }
}
