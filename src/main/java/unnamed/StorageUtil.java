/*
 * Both methods return the inherited isSdCardMounted result unchanged.
 */
package unnamed;

/**
 * DeviceInfo with the names its callers use.
 */
public class StorageUtil extends DeviceInfo {

    public static boolean hasSdCard() {
        return isSdCardMounted();
    }

    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }
}
