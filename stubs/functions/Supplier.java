// Stand-in for a supplier function of the runtime.
package functions;

public interface Supplier {
    Object get();
}
