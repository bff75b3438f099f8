package app.ui2;

/**
 * Service properties read by callers, on top of the issue's IssueInfo.
 */
public interface ServiceInfo extends IssueInfo {
    boolean getEnableSmart();

    String getExpungeVersion();

    int getIssueVersion();

    String getPreviewUrl();

    String getSchedule();

    String getServiceName();

    boolean hasSupplements();

    boolean isRadioSupported();

    /**
     * The masthead step of the hub's latest-issues load (app.reader.BookReaderMapper kind 6): the
     * title's masthead (the first of its mastheads, see app.data.MastheadRequests) as the list the
     * load pairs with the publication; a failed masthead load gives the empty list (HashHelper 11).
     */
    static <T> java.util.List<T> fromMasthead(T masthead) {
        return java.util.Collections.singletonList(masthead);
    }
}
