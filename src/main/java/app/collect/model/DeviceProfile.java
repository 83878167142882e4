package app.collect.model;

/** What the anti-fraud snapshot learned about the device while it was built. */
public class DeviceProfile {
    /** True when the device gave both its IMEI list and its MEID. */
    public boolean hasDeviceIds;
}
