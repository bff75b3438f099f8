package lib.app.shared.core.domain.services;

import app.di5.AppContainer;
import io.reactivex.Completable;

/** Reports the home feed section the user reads (the top news list's current section). */
public final class SectionService {
    private SectionService() {
    }

    public static Completable trackSection(String sectionName) {
        return Completable.fromAction(() -> AppContainer.getInstance().getAnalyticsTracker().trackPage("/topnews/" + sectionName));
    }
}
