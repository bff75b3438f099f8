package app.client.shared.core.locator;

import javax.inject.Provider;

import app.client.shared.core.data.settings.AppConfig;
import app.client.shared.core.reading.flow.layout.FlowFactory;

/**
 * The flow's component: the layout factory every flow view shares (one per flow), the flow's
 * config and the module its block factory comes from.
 */
public class AppComponent {
    public final Modules module = new Modules();
    public final AppConfig config = new AppConfig();
    public final Provider<FlowFactory> flowFactoryProvider = FlowFactory::new;
    public final Provider<AppConfig> configProvider = () -> config;
}
