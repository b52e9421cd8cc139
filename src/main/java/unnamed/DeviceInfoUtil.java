package unnamed;

/**
 * DeviceInfo under the name its callers use.
 */
public class DeviceInfoUtil extends DeviceInfo {
}
