/*
 * Keeps the host and passes its appComponents up as the inherited delegate.
 */
package app.measurement;

public class ComponentDelegate extends DelegateHolder {
    public final AppMeasurementHost component;

    public ComponentDelegate(AppMeasurementHost component) {
        super(component.appComponents);
        this.component = component;
    }
}
