/*
 * Runs one of two no-argument computations, chosen by kind. Kind 0 loads the window-extensions
 * provider through the bridge's class loader and returns true only if its getWindowExtensions
 * method is public and returns the WindowExtensions type. Any other kind packs a semantic version
 * into one BigInteger, so versions compare as single numbers. Any throwable, such as
 * ClassNotFoundException or NoSuchMethodException, is rethrown unchecked and unwrapped.
 */
package app.window;

import app.window.support.SemanticVersion;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

// Kind 0 reflectively checks androidx window-extensions availability; any other kind packs a version into one BigInteger.
public final class WindowExtensionCheck extends Lambda implements Function0 {
   /**
    * Kind 0 expects a WindowLayoutBridge in source, and every other kind expects a
    * SemanticVersion.
    */
   public final int kind;
   public final Object source;

   public WindowExtensionCheck(int kind, Object source) {
      // Arity 0 matches Function0, whose invoke takes no arguments.
      super(0);
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      try {
         switch (this.kind) {
            case 0:
               WindowLayoutBridge bridge = (WindowLayoutBridge)this.source;
               Class<?> providerClass = bridge.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
               Method getWindowExtensionsMethod = providerClass.getDeclaredMethod("getWindowExtensions");
               Class<?> windowExtensionsClass = bridge.classLoader.loadClass("androidx.window.extensions.WindowExtensions");

               return getWindowExtensionsMethod.getReturnType().equals(windowExtensionsClass)
                  && Modifier.isPublic(getWindowExtensionsMethod.getModifiers());
            default:
               // For version 1.2.3 the result is (1 << 64) | (2 << 32) | 3, so a higher major
               // always outranks any minor or patch.
               SemanticVersion version = (SemanticVersion)this.source;
               // major, minor and patch each take 32 bits
               return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32).or(BigInteger.valueOf(version.patch));
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The unchecked cast to T erases to Throwable, so checked exceptions leave invoke() unchanged;
    * the RuntimeException return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
