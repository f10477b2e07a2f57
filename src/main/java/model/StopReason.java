/*
 * Why a recording ended. Each reason carries a fixed code that does not depend on declaration
 * order.
 */
package model;

public enum StopReason {
    STOP(0),
    ERROR(1);

    public final int code;

    StopReason(int code) {
        this.code = code;
    }
}
