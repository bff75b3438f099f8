package sharing;

/**
 * The sharing module that the reader and news components each build for themselves
 * (ShareModule(0) in the app initializer) and keep; it provides nothing else to them.
 */
public final class ShareModule {
    public final int variant;

    public ShareModule(int variant) {
        this.variant = variant;
    }
}
