/*
 * Builds a list from a registrar's components, keeping their order. A component with a null name
 * is added as it is. Each named one is replaced by a copy whose factory slot holds an
 * ArticleLinkSubscriber pairing the name with the original component.
 */
package app.article4;

import app.components.ComponentDefinition;
import app.components.ComponentDependency;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Collects the components of a {@link ComponentRegistrar}, wrapping the factory
 * of each named component so that its creation runs in a trace section.
 */
public final class ComponentCollector {

    public final List<ComponentDefinition<?>> collectComponents(ComponentRegistrar registrar) {
        ArrayList list = new ArrayList<>();
        for (ComponentDefinition<?> component : registrar.getComponents()) {
            String name = component.name;
            // Only named components are rebuilt; the name becomes the pair's receiver.
            if (name != null) {
                ArticleLinkSubscriber tracingCreator = new ArticleLinkSubscriber(name, component);
                int type = component.type;
                Set events = component.events;
                Set interfaces = component.interfaces;
                Set<ComponentDependency> dependencies = component.dependencies;
                int instantiation = component.instantiation;
                // The copy keeps the name, interfaces, dependencies, instantiation, type and
                // events. Only the factory changes, and the original definition stays reachable
                // through it.
                component = new ComponentDefinition<>(name, interfaces, dependencies, instantiation, type, tracingCreator, events);
            }
            list.add(component);
        }
        return list;
    }
}
