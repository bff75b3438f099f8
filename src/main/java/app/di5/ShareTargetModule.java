package app.di5;

/**
 * Module handed to the core component with the share target it was given (null from
 * AppInitializer).
 */
public final class ShareTargetModule {
    public final Object target;

    public ShareTargetModule(Object target) {
        this.target = target;
    }
}
