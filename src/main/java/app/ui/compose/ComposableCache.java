package app.ui.compose;

import lambdas.ComposableLambda;

public final class ComposableCache {
    public static final ComposableLambda backIcon;
    public static final ComposableLambda menuIcon;
    public static final ComposableLambda closeIcon;

    static {
        // All three lambdas are built once in the static initializer and shared by every caller.
        backIcon = new ComposableLambda(false, 787632550, new BackButtonContent());
        menuIcon = new ComposableLambda(false, -1048295692, new OtherIssuesLabel());
        closeIcon = new ComposableLambda(false, 1021648119, new GridItemContent());
    }
}
