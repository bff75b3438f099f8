package app.ui2;

/**
 * Service properties read by callers, on top of FilterPanelHost.
 */
public interface ServiceInfo extends FilterPanelHost {
    boolean getEnableSmart();

    String getExpungeVersion();

    int getIssueVersion();

    String getPreviewUrl();

    String getSchedule();

    String getServiceName();

    boolean hasSupplements();

    boolean isRadioSupported();
}
