/*
 * Abstract service base with one static state code, starting at 1, shared by all its subclasses.
 */
package com.calrevan.sdk.service;

import android.app.Service;

public abstract class BaseService extends Service {
    protected static int stateCode=1;
}
