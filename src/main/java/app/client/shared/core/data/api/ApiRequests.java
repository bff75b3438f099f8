package app.client.shared.core.data.api;

/** The flow's service calls (the home feed token: GET v1/homefeed/token). */
public final class ApiRequests {
    public static final ApiRequests INSTANCE = new ApiRequests();
    public static final String HOME_FEED_TOKEN = "v1/homefeed/token";

    private ApiRequests() {
    }
}
