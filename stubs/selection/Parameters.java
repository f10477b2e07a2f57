// Stand-in for the media player engine's track selection parameters: excluded track types and overrides.
package selection;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.SourceInfo;

public final class Parameters {
    public final Set<Integer> excludedTypes;
    public final List<SourceInfo> overrides;

    public Parameters() {
        excludedTypes = Collections.emptySet();
        overrides = Collections.emptyList();
    }

    public Parameters(ParametersBuilder builder) {
        excludedTypes = Collections.unmodifiableSet(new HashSet<>(builder.excludedTypes));
        overrides = List.copyOf(builder.overrides);
    }
}
