/*
 * Registers a window-layout listener on a window-extensions object through reflection, resolving
 * each class through the stored class loader. addLayoutListener wraps the Kotlin callback in a
 * dynamic java.util.function.Consumer proxy and passes it, with the activity, to
 * addWindowLayoutInfoListener. It returns a subscription that holds the matching remove method,
 * the extensions object and that same proxy, so the listener can later be unregistered.
 */
package app.window;

import android.app.Activity;

import app.runtime.TypeReference;
import app.window.support.ConsumerProxyHandler;
import app.window.support.ListenerSubscription;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import kotlin.jvm.functions.Function1;

public final class WindowLayoutBridge {
   /**
    * Every reflective class lookup here goes through this loader, and WindowExtensionCheck uses it
    * as well.
    */
   public final ClassLoader classLoader;

   public WindowLayoutBridge(ClassLoader classLoader) {
      this.classLoader = classLoader;
   }

   public ListenerSubscription addLayoutListener(Object windowExtensions, TypeReference infoType, Activity activity, Function1 callback) {
      try {
         // The handler passes infoType and the callback to ConsumerProxyHandler, which handles the
         // calls made on the proxy.
         Object proxy = Proxy.newProxyInstance(
            this.classLoader,
            new Class[]{this.classLoader.loadClass("java.util.function.Consumer")},
            new ConsumerProxyHandler(infoType, callback)
         );
         Method addListenerMethod = windowExtensions.getClass()
            .getMethod("addWindowLayoutInfoListener", Activity.class, this.classLoader.loadClass("java.util.function.Consumer"));
         addListenerMethod.invoke(windowExtensions, activity, proxy);
         // The remove method is looked up only after registration has succeeded.
         Method removeListenerMethod = windowExtensions.getClass()
            .getMethod("removeWindowLayoutInfoListener", this.classLoader.loadClass("java.util.function.Consumer"));
         return new ListenerSubscription(removeListenerMethod, windowExtensions, proxy);
      } catch (Throwable thrown) {
         // Reflection failures, including an InvocationTargetException from the listener call, are
         // rethrown unchecked as they are, without being wrapped.
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
