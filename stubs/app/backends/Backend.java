// Stand-in for the event transport's backend.
package app.backends;

public interface Backend {
}
