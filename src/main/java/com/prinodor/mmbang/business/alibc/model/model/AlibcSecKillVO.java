/*
 * Seckill block with one picture and its target address.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * 百川 / ：秒杀配置
 */

public class AlibcSecKillVO extends BaseVO {

    public String target_url;
    public String pic;
}
