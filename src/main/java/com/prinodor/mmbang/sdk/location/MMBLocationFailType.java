/*
 * Stages at which a location request can fail, as reported to LocationCallback.
 */
package com.prinodor.mmbang.sdk.location;

public enum MMBLocationFailType {
    NotEnabled, Coordinate, Timeout, GeoAddress, City
}
