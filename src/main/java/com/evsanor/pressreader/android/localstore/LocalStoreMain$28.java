package com.evsanor.pressreader.android.localstore;

/** Reloads the hub's rows (the store posts it when asked to reload the catalog). */
public final class LocalStoreMain$28 implements Runnable {
    private final LocalStoreMain main;

    public LocalStoreMain$28(LocalStoreMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.reloadData();
    }
}
