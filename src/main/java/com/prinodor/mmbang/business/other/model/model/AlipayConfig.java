/*
 * Holds one content string for the alipay_key section of the global configuration.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class AlipayConfig extends BaseVO{

    public String content;

}
