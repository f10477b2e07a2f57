// Stand-in for the dependency injection library's component factory.
package components;

import di.ComponentContainer;

public interface ComponentFactory {
    Object createComponent(ComponentContainer container);
}
