// Stand-in for the Kotlin runtime's FunctionAdapter: a lambda that names the function it adapts.
package x9;

public interface f_2 {
    h_2 a();
}
