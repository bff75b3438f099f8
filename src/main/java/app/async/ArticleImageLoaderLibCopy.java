package app.async;

/**
 * Library code that R8 merged into {@link ArticleImageLoader} as its type 0 (Firebase Remote Config's
 * fetch-settings writer), which no caller constructs. Kept verbatim as a library copy, outside the build.
 */
final class ArticleImageLoaderLibCopy {
    public int type;
    public Object owner;
    public Object argument;

    public final Object call() throws Exception {
        switch (this.type) {
            case 0:
                RemoteConfigRepository remoteConfigRepository = (RemoteConfigRepository) this.owner;
                FetchConfig fetchConfig = (FetchConfig) this.argument;
                com.google.firebase.remoteconfig.internal.c_2 metadata = remoteConfigRepository.fetchCache;
                // Both keys are written in one commit while holding the metadata lock, so other
                // holders of that lock see either both old values or both new ones.
                synchronized (metadata.b) {
                    metadata.a.edit().putLong("fetch_timeout_in_seconds", fetchConfig.fetchTimeout).putLong("minimum_fetch_interval_in_seconds", fetchConfig.minimumFetchInterval).commit();
                }
                return null;
        }
        return null;
    }
}
