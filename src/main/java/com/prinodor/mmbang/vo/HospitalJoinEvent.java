/*
 * Event payload that pairs a joined flag with a circle id string.
 */
package com.prinodor.mmbang.vo;

public class HospitalJoinEvent extends BaseVO {
    public boolean joined;
    public String circle_id;
}
