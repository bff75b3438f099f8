package app.client.shared.core.data.settings;

/**
 * The flow's switches: layout.pagesOnly (the app shows pages only, so leaving the flow goes to
 * the main screen), smartFlow.keepPosition (a hidden flow keeps its place) and
 * smartFlow.articleDetailsEnabled (articles open in the details screen, else in the flow).
 */
public class AppConfig {
    public final Layout layout = new Layout();
    public final SmartFlow smartFlow = new SmartFlow();

    public static class Layout {
        public boolean pagesOnly;
    }

    public static class SmartFlow {
        public boolean keepPosition;
        public boolean articleDetailsEnabled;
    }
}
