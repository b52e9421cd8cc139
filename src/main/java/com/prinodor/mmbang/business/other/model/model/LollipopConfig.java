/*
 * Holds a picture and a target link, each starting as an empty string rather than null.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class LollipopConfig extends BaseVO {

    public String pic = "";
    public String target_url = "";

}
