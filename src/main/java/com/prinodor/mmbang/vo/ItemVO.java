/*
 * Models one feed entry with ad request state, layout position, tracking and lazily created
 * content.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.entity.AdVO;

import java.util.ArrayList;

/**
 * 首页等瀑布流文章内容的model
 *
 */
public class ItemVO extends BaseVO {

    /**
     * These are the values for adStatus, which starts at 0, the same as AD_STATUS_READY.
     */
    public final static int AD_STATUS_READY = 0;

    public final static int AD_STATUS_REQUESTING = 1;

    public final static int AD_STATUS_FINISH = 2;

    public String _id;

    public Object extent; // play加的，不知道用来放什么

    public boolean is_cache; // 是否为缓存数据，播放器模式会用到

    public int adStatus; // 广点通是否请求过广告

    public AdVO adVO;

    public int feed_type; // 瀑布流广告item临时放置hack，定义在别的文件要好看些

    public int template_id = -1; // -1 意味着未3期数据，之后的写法，之前的初始化-1

    private Content content; // 瀑布流item内容

    public int position = -1; // 瀑布流布局位置

    public String target_url;

    public String time; // record专用字段，用来做删除的依据
    public String time_str;
    public AdWatch tracking;

    public int logPosition; // 最新log方式，用于记录当前第几条消息
    public long startShowTime; // 记录 开始显示的时间

    public boolean dislike; // 标识是否不喜欢

    /**
     * 轻量切换为Model层
     *
     */
    public static class Content {
        public String title;
        public String digest;

        public ArrayList<ItemBasicVO> tag;

        public ItemBasicVO key_1;
        public ItemBasicVO key_2;
        public ItemBasicVO key_3;
    }

    public ArrayList<ItemBasicVO> plain;
    public ArrayList<ItemBasicVO> attribution;
    public ArrayList<ItemBasicVO> show;
    /**
     * articles nests further entries of this same ItemVO type.
     */
    public ArrayList<ItemVO> articles;

    public boolean is_timeline;

    /**
     * Creates an empty Content on the first call, so it never returns null; after
     * setContent(null), the next call creates a fresh one.
     */
    public Content getContent() {
        if (content == null) {
            content = new Content();
        }
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

}
