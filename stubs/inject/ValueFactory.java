// Stand-in for the dependency injector's factory.
package inject;

public interface ValueFactory {
    Object get();
}
