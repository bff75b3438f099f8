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
}
