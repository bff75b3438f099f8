/*
 * Holds one WebViewDialog reference in a final field.
 */
package app.callbacks6;

public final class ViewerHolder {

    public final WebViewDialog viewer;

    public ViewerHolder(WebViewDialog viewer) {

        this.viewer = viewer;
    }
}
