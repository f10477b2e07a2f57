// Stand-in for a runtime state check that fails with its message.
package j1;

public final class c_2 {
    public static void f(String message) {
        throw new IllegalStateException(message);
    }
}
