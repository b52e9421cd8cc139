/*
 * Holds a location handed outside the SDK, with latitude and longitude stored as long values and
 * an address string.
 */
package com.calrevan.sdk.ui.main.model;

import java.io.Serializable;

/****************************************************************
 ** 功能描述：对外开放的location对象
 **
 **
 ****************************************************************/
public class EkuSdkLocation implements Serializable{
    public long latitude;
    public long longtitue;
    public String address;
}
