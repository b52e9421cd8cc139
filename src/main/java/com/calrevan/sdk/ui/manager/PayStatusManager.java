/*
 * A single shared instance holds the last pay status given to setPayStatus; the value is 0 until
 * it is set.
 */
package com.calrevan.sdk.ui.manager;

/**
 * Pay status of the order sent last, as the server reported it.
 */
public class PayStatusManager {
    private static PayStatusManager instance;
    private int payStatus;

    public static synchronized PayStatusManager getInstance() {
        if (instance == null) {
            instance = new PayStatusManager();
        }
        return instance;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

}
