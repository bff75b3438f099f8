package com.evsanor.pressreader.android.social.events;

import com.evsanor.pressreader.android.social.SocialProvider;

import java.util.List;

/** Posted when the social sign-in providers changed: the new list. */
public class ProvidersUpdatedEvent {
    public final List<SocialProvider> providers;

    public ProvidersUpdatedEvent(List<SocialProvider> providers) {
        this.providers = providers;
    }
}
