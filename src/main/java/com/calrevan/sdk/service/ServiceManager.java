/*
 * A lazily created singleton whose start() only sets the shared static Constants.appIsActive flag
 * to true; nothing shown here ever sets it back.
 */
package com.calrevan.sdk.service;

import com.calrevan.sdk.commons.Constants;

/**
 * Marks the SDK as running when a chat is opened from a notification.
 */
public class ServiceManager {
    private static ServiceManager instance;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void start() {
        Constants.appIsActive = true;
    }
}
