package json;

import java.io.IOException;
import java.util.Map;

import com.google.firebase.encoders.EncodingException;

import app.encoders.MapEntryFields;
import app.encoders.ObjectEncoder;
import app.encoders.ObjectEncoderContext;

/**
 * Type 1 writes a map entry as its key and value fields; every other type has no encoder.
 */
public final class MapEntryEncoder implements ObjectEncoder {
    public final int type;

    public MapEntryEncoder(int type) {
        this.type = type;
    }

    @Override // app.encoders.ObjectEncoder
    public final void encode(Object value, Object target) throws IOException {
        switch (this.type) {
            case 1:
                // A type-1 encoder needs a Map.Entry value and an ObjectEncoderContext target; anything
                // else fails these casts.
                Map.Entry entry = (Map.Entry) value;
                ObjectEncoderContext context = (ObjectEncoderContext) target;
                context.add(MapEntryFields.KEY, entry.getKey());
                context.add(MapEntryFields.VALUE, entry.getValue());
                return;
            default:
                // Every type except 1 throws here, naming the value's class.
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
