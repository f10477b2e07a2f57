// Stand-in for a Flutter embedding callback interface whose members nothing here calls.
package io.flutter.plugin.editing;

public interface EditingCallback {
}
