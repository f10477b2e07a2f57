// Stand-in for the Kotlin runtime's captured boolean (Ref.BooleanRef).
package lang;

import java.io.Serializable;

public final class TimeoutToken implements Serializable {
    public boolean value;
}
