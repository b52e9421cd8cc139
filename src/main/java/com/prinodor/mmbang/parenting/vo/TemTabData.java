/*
 * Plain holder for title, description, label and an integer image id.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class TemTabData extends BaseVO {
    public String title;
    public String desc;
    public String label;
    public int imageId;
}
