package telemetry;

public abstract class TelemetryTypes {
    public static final j5.c_2 clientTelemetry;
    public static final j5.c_2 clientNotificationTelemetry;
    public static final j5.c_2[] allTypes;

    static {
        clientTelemetry = new j5.c_2("CLIENT_TELEMETRY", 1L);
        clientNotificationTelemetry = new j5.c_2("CLIENT_NOTIFICATION_TELEMETRY", 1L);
        // Lists every type declared above in declaration order, so a new type belongs here too.
        allTypes = new j5.c_2[]{clientTelemetry, clientNotificationTelemetry};
    }
}
