// Stand-in for the Kotlin runtime's Function0 as a lambda evaluates it.
package app.functions;

public interface Supplier {
    Object evaluate();
}
