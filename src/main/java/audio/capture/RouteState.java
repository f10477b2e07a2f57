/*
 * Keeps the id of the device capture is routed to, together with one earlier id kept only when the
 * device it replaced was removable. reset sets a fresh route on each capture start, update follows
 * routing changes, and matchesAny checks whether a list of device ids still holds either id.
 */
package audio.capture;

import android.media.AudioDeviceInfo;

import app.devices.AudioDeviceTypes;

import java.util.List;

public final class RouteState {
    public Object preferredId;
    public Object previousId;
    public boolean removable;
    public boolean pinned;

    public boolean matchesAny(List devices) {
        Number preferredId = (Integer) this.preferredId;
        boolean matches = true;

        // The preferred id is tried first and the earlier id second. For example, preferred 3,
        // previous 8 and a list of [8] gives true.
        if (preferredId == null || !devices.contains(preferredId.intValue())) {
            Number fallbackId = (Integer) this.previousId;
            if (fallbackId == null || !devices.contains(fallbackId.intValue())) {
                matches = false;
            }
        }

        if (matches) {
            // A match drops the earlier id, so only the current route counts from then on.
            this.previousId = null;
        }

        return matches;
    }

    public void update(AudioDeviceInfo device) {
        Integer incomingId = device != null ? device.getId() : null;
        boolean incomingRemovable = device != null && AudioDeviceTypes.isRemovable(device.getType());

        if (incomingId != null) {
            int nextId = incomingId.intValue();
            Integer currentId = (Integer) preferredId;

            // A null device or an unchanged id leaves the state as it is. The outgoing id is kept
            // as previousId only when that device was flagged removable.
            if (currentId == null || nextId != currentId.intValue()) {
                // The outgoing id becomes previousId only if it was removable; otherwise
                // previousId is cleared.
                previousId = removable ? currentId : null;
                preferredId = incomingId;
                removable = incomingRemovable;
            }
        }
    }

    public void reset(AudioDeviceInfo device) {
        preferredId = device != null ? device.getId() : null;
        removable = device != null && AudioDeviceTypes.isRemovable(device.getType());
        previousId = null;
        pinned = false;
    }
}
