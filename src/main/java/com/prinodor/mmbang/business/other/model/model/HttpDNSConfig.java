/*
 * Pairs an enable switch with a domain list, and GlobalConfig.isOpenHTTPDNS reads only the switch.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

public class HttpDNSConfig extends BaseVO {

    public boolean enable;
    public List<String> domain;
}
