/*
 * Receives upload service binding, status codes and per-item progress notifications.
 */
package unnamed;

public interface UploadClientCallback {
    void onServiceBound();

    void onUploadStatus(int statusCode, Object statusInfo);

    void onUploadProgress(int progress, Object uploadImageItem);
}
