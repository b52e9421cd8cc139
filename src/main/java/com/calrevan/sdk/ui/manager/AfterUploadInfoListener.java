package com.calrevan.sdk.ui.manager;

/**
 * Marks the screen that waits for the device information upload and the SDK's settings at start
 * (LoadResourcesTask) before it goes on.
 */
public interface AfterUploadInfoListener {
}
