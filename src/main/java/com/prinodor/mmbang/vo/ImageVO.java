package com.prinodor.mmbang.vo;

/**
 * This class can be used for general images in the design of Yaya
 *
 */
public class ImageVO extends BaseVO {

    /**
     * Holds either a local path or a remote URL.
     */
    public String img; // path or url

    public int width;

    public int height;

}
