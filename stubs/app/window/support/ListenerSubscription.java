// Stand-in for androidx.window's ConsumerAdapter.Subscription: disposing removes the registered proxy.
package app.window.support;

import java.lang.reflect.Method;

public final class ListenerSubscription {
    private final Method removeMethod;
    private final Object windowExtensions;
    private final Object proxy;

    public ListenerSubscription(Method removeMethod, Object windowExtensions, Object proxy) {
        this.removeMethod = removeMethod;
        this.windowExtensions = windowExtensions;
        this.proxy = proxy;
    }

    public void dispose() throws ReflectiveOperationException {
        removeMethod.invoke(windowExtensions, proxy);
    }
}
