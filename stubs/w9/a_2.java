// Stand-in for the Kotlin runtime's Function0: a function of no arguments.
package w9;

public interface a_2 {
    Object b();
}
