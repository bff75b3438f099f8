package app.ui.compose;

import lambdas.ComposableLambda;

public final class ThemeStyles {
    public static final ComposableLambda buttonStyle;
    public static final ComposableLambda headerStyle;
    public static final ComposableLambda listenStyle;
    public static final ComposableLambda titleStyle;

    static {
        // Built once at class load. headerStyle draws the back arrow from IconContent kind 0 and
        // is used as IconButton content.
        headerStyle = new ComposableLambda(false, 246786523, new IconContent(0));
        listenStyle = new ComposableLambda(false, -2023311958, new ListenIconContent());
        titleStyle = new ComposableLambda(false, -1932619476, new OtherIssuesTitleLambda());
        buttonStyle = new ComposableLambda(false, 137324335, new PlaceholderItemLambda());
    }
}
