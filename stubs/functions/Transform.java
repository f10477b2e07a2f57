// Stand-in for a one-argument function interface.
package functions;

public interface Transform {
    Object apply(Object value);
}
