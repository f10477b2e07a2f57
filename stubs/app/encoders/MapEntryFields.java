// Stand-in for the encoders library's map entry fields: a map entry is written as its key and its value.
package app.encoders;

public final class MapEntryFields {
    public static final FieldDescriptor KEY = new FieldDescriptor("key");
    public static final FieldDescriptor VALUE = new FieldDescriptor("value");
}
