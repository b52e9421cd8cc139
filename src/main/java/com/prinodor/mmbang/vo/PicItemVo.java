package com.prinodor.mmbang.vo;

/**
 * Image link with its pixel height and width.
 */
public class PicItemVo extends BaseVO {
    public String url;
    public int height;
    public int width;
}
