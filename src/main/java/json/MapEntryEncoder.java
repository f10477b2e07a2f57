package json;

import java.io.IOException;
import java.util.Map;

import com.google.firebase.encoders.EncodingException;

import s6.e_2;
import v6.f_2;

/**
 * Type 1 writes a map entry as its key and value fields; every other type has no encoder.
 */
public final class MapEntryEncoder implements s6.d_2 {
    public final int type;

    public MapEntryEncoder(int type) {
        this.type = type;
    }

    @Override // s6.d_2
    public final void a(Object value, Object target) throws IOException {
        switch (this.type) {
            case 1:
                // A type-1 encoder needs a Map.Entry value and an e_2 target; anything else fails
                // these casts.
                Map.Entry entry = (Map.Entry) value;
                e_2 context = (e_2) target;
                context.e(f_2.g, entry.getKey());
                context.e(f_2.h, entry.getValue());
                return;
            default:
                // Every type except 1 throws here, naming the value's class.
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
