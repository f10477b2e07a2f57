// Stand-in for the Flutter embedding's ActivityPluginBinding.
package embedding;

public interface ActivityPluginBinding {
}
