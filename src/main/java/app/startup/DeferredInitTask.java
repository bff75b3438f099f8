/*
 * Runnable that asks the app's rating provider to schedule a fetch, passing false.
 */
package app.startup;

import app.di5.AppContainer;


public final class DeferredInitTask implements Runnable {

    @Override
    public final void run() {
        AppContainer.getInstance().getRatingProvider().scheduleFetch(false);
    }
}
