/*
 * Subclass of TopicItemVO that adds nothing except its own serialVersionUID.
 */
package com.prinodor.mmbang.vo;

/**
 * 圈子播音 和每日话题一致
 *
 */
public class HospitalRadierVO extends TopicItemVO {

    private static final long serialVersionUID = 1L;

}
