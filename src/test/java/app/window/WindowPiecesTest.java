/*
 * Tests window-extension probing done by reflection. WindowExtensionCheck with code 0 asks a
 * WindowLayoutBridge whether a provider class exposes getWindowExtensions with a usable signature,
 * and with code 1 turns a SemanticVersion into a BigInteger. The bridge also registers layout
 * listeners on any object with the right method names, through a proxy Consumer that dispose
 * removes again.
 */
package app.window;

import static org.junit.Assert.*;

import android.app.Activity;

import app.runtime.TypeReference;
import app.window.support.*;

import java.math.BigInteger;
import java.util.*;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowPiecesTest {
    /**
     * The provider variants differ in one way each: public static returning Ext, package-private,
     * and a wrong return type.
     */
    public interface Ext {}
    public static class Provider { public static Ext getWindowExtensions() { return null; } }
    public static class HiddenProvider { static Ext getWindowExtensions() { return null; } }
    public static class WrongProvider { public static Object getWindowExtensions() { return null; } }

    /**
     * Plain methods found by name; the map keeps the registered consumer against its activity so
     * the test can fetch the proxy.
     */
    public static class FakeExtensions {
        public final Map<Consumer<Object>, Activity> listeners = new HashMap<>();
        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> c) { listeners.put(c, activity); }
        public void removeWindowLayoutInfoListener(Consumer<Object> c) { listeners.remove(c); }
    }

    // a loader that holds the given provider and extensions classes under the library's names
    private static boolean check(Class<?> provider, Class<?> ext) {
        // Any other name throws ClassNotFoundException, so passing a null ext class makes the
        // lookup of the extensions interface fail.
        ClassLoader loader = new ClassLoader() {
            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                Class<?> c = name.endsWith("Provider") ? provider : name.endsWith("WindowExtensions") ? ext : null;
                if (c == null) throw new ClassNotFoundException(name);
                return c;
            }
        };
        // Code 0 makes invoke answer a Boolean about the provider's method.
        return (Boolean) new WindowExtensionCheck(0, new WindowLayoutBridge(loader)).invoke();
    }

    @Test
    public void extensionsAndVersions() {
        assertTrue(check(Provider.class, Ext.class));
        assertFalse(check(HiddenProvider.class, Ext.class));
        assertFalse(check(WrongProvider.class, Ext.class));
        // Object has no getWindowExtensions at all, so the reflection error escapes instead of
        // turning into false.
        assertThrows(NoSuchMethodException.class, () -> check(Object.class, Ext.class));
        assertThrows(ClassNotFoundException.class, () -> check(Provider.class, null));

        SemanticVersion v = new SemanticVersion(1, 2, 3);
        // The expected value is 1·2^64 + 2·2^32 + 3, so the parts are packed at 64- and 32-bit
        // shifts.
        assertEquals(new BigInteger("18446744082299486211"), new WindowExtensionCheck(1, v).invoke());
        // Parts compare as numbers, not text: minor 2 is below minor 10.
        assertTrue(v.compareTo(new SemanticVersion(1, 10, 0)) < 0);
        assertTrue(v.compareTo(new SemanticVersion(0, 99, 99)) > 0);
        assertEquals(0, v.compareTo(new SemanticVersion(1, 2, 3)));
    }

    @Test
    public void layoutListener() throws Exception {
        FakeExtensions ext = new FakeExtensions();
        Activity activity = new Activity();
        List<Object> got = new ArrayList<>();
        ListenerSubscription sub = new WindowLayoutBridge(getClass().getClassLoader())
            .addLayoutListener(ext, new TypeReference(String.class), activity, got::add);
        // The registered consumer is a proxy rather than got::add, so it is fetched from the
        // fake's map.
        Consumer<Object> proxy = ext.listeners.keySet().iterator().next();
        assertSame(activity, ext.listeners.get(proxy));
        proxy.accept("fold");
        assertEquals(List.of("fold"), got);
        // dispose must remove the very same proxy object, which leaves the map empty.
        sub.dispose();
        assertTrue(ext.listeners.isEmpty());
    }
}
