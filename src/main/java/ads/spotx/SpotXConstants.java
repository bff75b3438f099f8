package ads.spotx;

public final class SpotXConstants {
    /**
     * Shared empty string array.
     */
    public static final String[] EMPTY = new String[0];
}
