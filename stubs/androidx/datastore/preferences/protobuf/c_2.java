// Stand-in for a runtime string helper: a text followed by a number.
package androidx.datastore.preferences.protobuf;

public final class c_2 {
    public static String l(String text, int number) {
        return text + number;
    }
}
