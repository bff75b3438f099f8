/**
 * The create side of ArticleLinkSubscriber, kept verbatim: the component registrar's tracing factory (a component's
 * creation run inside a trace section), library code that only the component collector (ComponentCollector, itself
 * unreached) builds.
 */
import android.os.Trace;
import app.components.ComponentContext;
import app.components.ComponentCreator;
import app.components.ComponentDefinition;
class ArticleLinkSubscriberLibCopy {

    @Override
    public Object create(ComponentContext context) {
        String name = (String) this.receiver;
        ComponentDefinition component = (ComponentDefinition) this.argument;
        // The finally block closes the trace section even when the factory throws, so sections
        // stay balanced.
        try {
            Trace.beginSection(name);
            return component.factory.create(context);
        } finally {
            Trace.endSection();
        }
    }
}
