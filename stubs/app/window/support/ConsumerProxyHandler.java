// Stand-in for androidx.window's ConsumerAdapter handler: a proxy Consumer that hands each value, cast, to its callback.
package app.window.support;

import app.runtime.TypeReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;

public final class ConsumerProxyHandler implements InvocationHandler {
    private final TypeReference type;
    private final Function1 callback;

    public ConsumerProxyHandler(TypeReference type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "accept":
                callback.invoke(type.cast(args[0]));
                return null;
            // the extensions keep their listeners in a map, found again by these two
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return callback.hashCode();
            // In this stub toString also lands here and throws, unlike androidx.window's handler,
            // which answers it with the callback's toString.
            default:
                throw new UnsupportedOperationException(method.toString());
        }
    }
}
