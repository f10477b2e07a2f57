// Stand-in for the dependency injector's provider.
package inject;

public interface ValueProvider {
    Object get();
}
