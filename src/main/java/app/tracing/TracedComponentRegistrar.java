/*
 * Copies a Firebase registrar's components into a new list in their original order. Each named
 * component's factory is wrapped so that every creation runs inside a trace section labelled with
 * that name. Unnamed components pass through unchanged.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public List processRegistrar(final ComponentRegistrar componentRegistrar) {
        final ArrayList components = new ArrayList<>();
        Iterator iterator = componentRegistrar.getComponents().iterator();
        while (iterator.hasNext()) {
            Component component = (Component) iterator.next();
            String name = component.getName();
            if (name != null) {
                // Named components get their factory wrapped in a trace section
                final Component original = component;
                // The wrapper calls original's factory rather than its own, so it does not recurse
                // into itself.
                component = original.withFactory((ComponentFactory<Object>) object -> {
                    try {
                        TraceSection.begin(name);
                        return original.getFactory().create(object);
                    } finally {
                        // Runs in finally so the section ends even when the factory throws.
                        TraceSection.end();
                    }
                });
            }
            components.add(component);
        }
        return components;
    }
}
