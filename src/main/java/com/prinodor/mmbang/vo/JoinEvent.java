/*
 * Event payload that pairs a numeric id with a joined flag.
 */
package com.prinodor.mmbang.vo;

public class JoinEvent extends BaseVO {
    public int id;
    public boolean joined;
}
