/*
 * Pairs a route state with the AudioRouting it watches. handleRoutingChange reads the device the
 * routing currently uses and stores it in the route state, which keeps the two in step after every
 * change.
 */
package audio.capture;

import android.media.AudioRouting;

/**
 * Carries one capture's routing change into its route state.
 */
public final class ResultDispatcher {
    public final RouteState routeState;
    public final AudioRouting routing;

    public ResultDispatcher(RouteState routeState, AudioRouting routing) {
        this.routeState = routeState;
        this.routing = routing;
    }

    public static void handleRoutingChange(ResultDispatcher dispatcher) {
        dispatcher.routeState.update(dispatcher.routing.getRoutedDevice());
    }
}
