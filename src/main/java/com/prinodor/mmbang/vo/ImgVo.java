/*
 * Describes an image by its URL, pixel size and an int is_gif flag.
 */
package com.prinodor.mmbang.vo;

public class ImgVo extends BaseVO {

    public String url;
    public int width;
    public int height;
    public int is_gif;

}
