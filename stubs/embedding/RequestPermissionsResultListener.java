// Stand-in for the Flutter embedding's RequestPermissionsResultListener.
package embedding;

public interface RequestPermissionsResultListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
