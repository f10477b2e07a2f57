/*
 * Serializes Java values to JSON through an Android JsonWriter. The same object serves as the
 * context that object encoders write fields into and the context that value encoders write scalars
 * into. encodeValue picks a form by type and recurses into arrays, collections and maps. Named
 * fields go through encodeField, which applies the null-skipping rule before writing a name.
 * Registered encoders are called back with this same writer, so their add calls land inside the
 * object or value that encodeValue has just begun.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.firebase.encoders.EncodingException;

import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ObjectEncoderContext;
import app.encoders.ValueEncoder;
import app.encoders.ValueEncoderContext;

import util.Errors;

public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
    /**
     * Keyed by exact runtime class; these encoders write an object's fields between the braces
     * that encodeValue opens around them.
     */
    public final Map objectEncoders;
    public final ObjectEncoder fallbackEncoder;
    /**
     * When true, fields whose value is null are left out entirely, name included.
     */
    public final boolean skipNulls;
    public final boolean open;
    public final JsonWriter writer;
    /**
     * Keyed by exact runtime class; these encoders write a bare value with no surrounding braces.
     */
    public final Map valueEncoders;

    public JsonValueWriter(BufferedWriter output, HashMap objectEncoderMap, HashMap valueEncoderMap, MapEntryEncoder defaultEncoder, boolean skipNullValues) {
        this.open = true;
        this.writer = new JsonWriter(output);
        this.objectEncoders = objectEncoderMap;
        this.valueEncoders = valueEncoderMap;
        this.fallbackEncoder = defaultEncoder;
        this.skipNulls = skipNullValues;
    }

    /**
     * Types are tested in a fixed order and the first match wins: null, Number, array, Collection,
     * Map, registered object encoder, registered value encoder, Enum, then the fallback. Because
     * the encoder maps are looked up by exact class, a subclass of a registered type does not
     * match its parent's entry.
     */
    public final JsonValueWriter encodeValue(Object value) throws IOException {
        JsonWriter jsonWriter = this.writer;
        if (value == null) {
            jsonWriter.nullValue();
            return this;
        }
        // Number is tested before the encoder maps, so a registered encoder for a Number subclass
        // is never reached.
        if (value instanceof Number) {
            jsonWriter.value((Number) value);
            return this;
        }
        if (value.getClass().isArray()) {
            if (value instanceof byte[]) {
                checkActive();
                // A byte array becomes a single Base64 string, not a JSON array; NO_WRAP keeps the
                // string free of line breaks.
                jsonWriter.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
                return this;
            }
            // Other arrays become a JSON array; for example int[]{1, 2} writes [1,2].
            jsonWriter.beginArray();
            if (value instanceof int[]) {
                for (int element : (int[]) value) {
                    jsonWriter.value(element);
                }
            } else if (value instanceof long[]) {
                for (long element : (long[]) value) {
                    checkActive();
                    jsonWriter.value(element);
                }
            } else if (value instanceof double[]) {
                for (double element : (double[]) value) {
                    jsonWriter.value(element);
                }
            } else if (value instanceof boolean[]) {
                for (boolean flag : (boolean[]) value) {
                    jsonWriter.value(flag);
                }
            } else if (value instanceof Number[]) {
                for (Number number : (Number[]) value) {
                    encodeValue(number);
                }
            } else {
                for (Object element : (Object[]) value) {
                    encodeValue(element);
                }
            }
            jsonWriter.endArray();
            return this;
        }
        if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection) value) {
                encodeValue(item);
            }
            jsonWriter.endArray();
            return this;
        }
        if (value instanceof Map) {
            // Each entry is written through encodeField, so skipNulls also drops entries with null
            // values; with skipNulls true, a map of "a" to null writes {}.
            jsonWriter.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                Object key = entry.getKey();
                try {
                    // Keys must be Strings. A key of any other type is rethrown as EncodingException, naming the
                    // key and its class.
                    encodeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            jsonWriter.endObject();
            return this;
        }
        // This lookup runs before the value encoders, so a class registered in both maps is
        // written as an object.
        ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
            jsonWriter.beginObject();
            objectEncoder.encode(value, this);
            jsonWriter.endObject();
            return this;
        }
        ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            valueEncoder.encode(value, this);
            return this;
        }
        // Reached only when no encoder is registered for the enum's class; the constant's name is
        // written, for example NOT_SET.
        if (value instanceof Enum) {
            checkActive();
            jsonWriter.value(((Enum) value).name());
            return this;
        }
        // Anything still unmatched goes to the fallback inside an object. With a MapEntryEncoder
        // whose type is not 1, this throws EncodingException.
        jsonWriter.beginObject();
        this.fallbackEncoder.encode(value, this);
        jsonWriter.endObject();
        return this;
    }

    /**
     * Writes the field name and then the value. With skipNulls set and a null value nothing is
     * written at all, so no name is left without a value.
     */
    public final JsonValueWriter encodeField(Object value, String name) throws IOException {
        JsonWriter jsonWriter = this.writer;
        if (!this.skipNulls) {
            checkActive();
            jsonWriter.name(name);
            if (value == null) {
                jsonWriter.nullValue();
            } else {
                encodeValue(value);
            }
        } else if (value != null) {
            checkActive();
            jsonWriter.name(name);
            encodeValue(value);
        }
        return this;
    }

    /**
     * Called before writes; when open is false it passes the message to Errors.fail.
     */
    public final void checkActive() {
        if (this.open) {
            return;
        }
        Errors.fail("Parent context used since this context was created. Cannot use this context anymore.");
    }

    @Override // app.encoders.ValueEncoderContext
    public final ValueEncoderContext add(String value) throws IOException {
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override // app.encoders.ValueEncoderContext
    public final ValueEncoderContext add(boolean value) throws IOException {
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override // app.encoders.ObjectEncoderContext
    public final ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
        encodeField(value, field.name);
        return this;
    }

    @Override // app.encoders.ObjectEncoderContext
    public final ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
        String name = field.name;
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(name);
        checkActive();
        jsonWriter.value(value);
        return this;
    }

    @Override // app.encoders.ObjectEncoderContext
    public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        String name = field.name;
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(name);
        checkActive();
        jsonWriter.value(value);
        return this;
    }
}
