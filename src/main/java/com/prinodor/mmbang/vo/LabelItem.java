/*
 * Holds a type and a value, both as strings.
 */
package com.prinodor.mmbang.vo;

public class LabelItem extends BaseVO{

    private static final long serialVersionUID = 1L;
    public String type;
    public String value;

}
