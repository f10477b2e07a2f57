// Stand-in for the push SDK's telemetry feature: made from a name and a version, it keeps neither.
package j5;

public final class c_2 {
    public c_2(String name, long version) {
    }
}
