// Stand-in for the encoders library's field descriptor: a field's name.
package app.encoders;

public final class FieldDescriptor {
    public final String name;

    public FieldDescriptor(String name) {
        this.name = name;
    }
}
