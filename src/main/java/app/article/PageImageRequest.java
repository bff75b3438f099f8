/*
 * Supplies ImageUrlBuilder with the base URL and size parameters for an issue thumbnail at a given
 * width.
 */
package app.article;

import com.evsanor.pressreader.android.core.Service;

import app.data.ImageUrls;
import app.ui2.ImageUrlBuilder;
import app.ui2.NetworkUtils;

public final class PageImageRequest implements ImageUrlBuilder.ImageSource {

    public final Issue issue;
    public final Service service;
    public final int width;

    public PageImageRequest(Issue issue1, Service service2, int width2) {
        issue = issue1;
        service = service2;
        width = width2;
    }

    /**
     * Returns null when offline or without a service. Otherwise blockingGet holds the calling
     * thread until the thumbnail URL arrives.
     */
    @Override
    public final String getUrl() {
        if (NetworkUtils.isConnected() && service != null) {
            return (String) ImageUrls.getThumbnailUrls(service).blockingGet();
        }
        return null;
    }

    @Override
    public final ImageUrlBuilder.Parameters getParameters() {
        final Issue issue = PageImageRequest.this.issue;
        // Passes the issue's year, date and version with the requested width.
        return new ImageUrlBuilder.Parameters(issue.year, width, issue.date, null, issue.version, null, 240, null, null);
    }
}
