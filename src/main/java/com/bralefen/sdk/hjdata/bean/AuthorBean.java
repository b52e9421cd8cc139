/*
 * Plain serializable holder with two public string fields and no behavior.
 */
package com.bralefen.sdk.hjdata.bean;

import java.io.Serializable;

/**
 * A user of the partner service as its server describes them.
 */
public class AuthorBean implements Serializable {
    public String uid;
    public String nickname;
}
