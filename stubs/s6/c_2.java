// Stand-in for the encoders library's field descriptor: a field's name.
package s6;

public final class c_2 {
    public final String a;

    public c_2(String name) {
        this.a = name;
    }
}
