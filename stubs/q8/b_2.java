// Stand-in for the Flutter embedding's FlutterPlugin: attached to and detached from an engine.
package q8;

public interface b_2 {
    void onAttachedToEngine(a_2 binding);

    void onDetachedFromEngine(a_2 binding);
}
