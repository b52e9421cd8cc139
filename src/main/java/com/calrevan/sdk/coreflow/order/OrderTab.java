/*
 * A read-only record of one order tab: its id, type and display name. There are no setters or
 * constructor arguments, so values can only arrive through reflection, such as a JSON parser
 * setting private fields.
 */
package com.calrevan.sdk.coreflow.order;

import java.io.Serializable;

/**
 * A consultation tab (kind of order) from the app settings' order tab list.
 */
public class OrderTab implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private String name;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
