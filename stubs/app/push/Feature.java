// Stand-in for the push SDK's telemetry feature: made from a name and a version, it keeps neither.
package app.push;

public final class Feature {
    public Feature(String name, long version) {
    }
}
