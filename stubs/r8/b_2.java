// Stand-in for the Flutter embedding's ActivityPluginBinding.
package r8;

public interface b_2 {
}
