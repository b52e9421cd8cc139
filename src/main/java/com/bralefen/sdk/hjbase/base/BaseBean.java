/*
 * Response envelope whose public mutable fields are filled by name. data stays raw text for the
 * caller to parse further.
 */
package com.bralefen.sdk.hjbase.base;

/**
 * The partner server's answer envelope: errno 0 is success, data is the raw "data" object.
 */
public class BaseBean implements KeepProguard {
    public int errno;
    public String errmsg;
    public long time;
    public int consume;
    public String md5;
    public String data;
}
