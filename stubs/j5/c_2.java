// Stand-in for the push SDK's telemetry feature: a feature's name and version.
package j5;

public final class c_2 {
    public final String name;
    public final long version;

    public c_2(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
