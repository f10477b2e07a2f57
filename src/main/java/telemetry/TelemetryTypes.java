/*
 * Holds two Feature constants, both built with 1L, and allTypes, an array listing them in
 * declaration order.
 */
package telemetry;

import app.push.Feature;

public abstract class TelemetryTypes {
    public static final Feature clientTelemetry;
    public static final Feature clientNotificationTelemetry;
    public static final Feature[] allTypes;

    static {
        clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
        clientNotificationTelemetry = new Feature("CLIENT_NOTIFICATION_TELEMETRY", 1L);
        allTypes = new Feature[]{clientTelemetry, clientNotificationTelemetry};
    }
}
