// Stand-in for the media player engine's track selection parameters builder.
package selection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.SourceInfo;

public final class ParametersBuilder {
    public final Set<Integer> excludedTypes;
    public final List<SourceInfo> overrides;

    public ParametersBuilder(Parameters parameters) {
        excludedTypes = new HashSet<>(parameters.excludedTypes);
        overrides = new ArrayList<>(parameters.overrides);
    }

    public void addOverride(SourceInfo override) {
        overrides.add(override);
    }
}
