package unnamed;

/**
 * The screen protection coupon of a device (DeviceProtection.screenProtectionStatus): active, and
 * the time span it covers in epoch milliseconds.
 */
public class CarePlusInfo {
    @FieldKey(name = "startTime")
    long startTime;

    @FieldKey(name = "endTime")
    long endTime;

    @FieldKey(name = "active")
    boolean active;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isActive() {
        return active;
    }
}
