/*
 * Supplies the analytics connector component to the dependency container: the shared INSTANCE
 * passes each create call, with its container, straight to the registrar's component lambda and
 * returns what that builds.
 */
package app.analytics2;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import components.DependencyContainer;
import components.InstanceFactory;

public final class AnalyticsComponentFactory implements InstanceFactory {
    public static final AnalyticsComponentFactory INSTANCE = new AnalyticsComponentFactory();

    @Override // components.InstanceFactory
    public final Object create(DependencyContainer container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }
}
