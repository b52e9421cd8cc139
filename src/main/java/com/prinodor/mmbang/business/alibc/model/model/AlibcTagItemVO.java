/*
 * One tag: a name, a numeric _id and an is_master flag that defaults to false.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class AlibcTagItemVO extends BaseVO {
    public String name;
    public int _id;
    public boolean is_master;
}
