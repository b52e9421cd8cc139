/*
 * Holds router and config URLs for hybrid content, both starting as empty strings rather than
 * null.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class HybridConfig extends BaseVO {

    public String router_url = "";
    public String config_url = "";
}
