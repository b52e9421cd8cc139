/*
 * Holds the server's answer to an image upload: a list of thumbnail images and the source image.
 * clone returns super.clone() cast to this type, and makes no separate copy of thumb or src here.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

/**
 * @notes 图片上传返回结果
 */
public class UploadImgResultVo extends BaseVO implements Cloneable
{
    public ArrayList<ImgVo>      thumb;
    public ImgVo                 src;


    @Override
    public UploadImgResultVo clone()
    {
        UploadImgResultVo o = null;
        try
        {
            o = (UploadImgResultVo) super.clone();
        } catch (CloneNotSupportedException e)
        {
        }

        return o;
    }
}
