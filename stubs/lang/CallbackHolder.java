// Stand-in for the Kotlin runtime's captured reference (Ref.ObjectRef).
package lang;

import java.io.Serializable;

public final class CallbackHolder implements Serializable {
    public Object value;
}
