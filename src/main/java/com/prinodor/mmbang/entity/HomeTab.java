/*
 * Data object for one home tab: its key, name, normal and selected icons, link target and
 * umeng_event string.
 */
package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.vo.BaseVO;

public class HomeTab extends BaseVO {
    /**
     *  选中 icon
     */
    public String icon_checked;
    public String key;
    
    /**
     *   icon
     */
    public String icon;
    
    /**
     *  名称
     */
    public String name;
    
    /**
     *  超链接
     */
    public String target_url;
    
    public String umeng_event;

}
