/*
 * Groups the app-wide settings into sections, each a small object reached through its getter and
 * setter. Every section except card starts as a fresh default object, so callers can read values
 * such as getLollipop().pic without a null check until a setter or parser stores null.
 * isOpenHTTPDNS combines the null check and the enable flag into one boolean.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import unnamed.CountedText;

public class GlobalConfig extends BaseVO {
    /**
     * This is the only section with no default, so getCard returns null until setCard runs or a
     * parser fills it.
     */
    private CardConfig card;
    /**
     * These defaults keep a config with missing sections usable. LollipopConfig and HybridConfig
     * hold empty strings, HomeConfig allows topic editing, GuideConfig turns off login after the
     * guide, and HttpDNSConfig leaves enable false.
     */
    private LollipopConfig lollipop = new LollipopConfig();
    private HybridConfig hybrid = new HybridConfig();
    private GuideConfig guide = new GuideConfig();
    private TopicConfig topic = new TopicConfig();

    private HomeConfig home = new HomeConfig();
    private BaichuanConfig baichuan = new BaichuanConfig();
    private HttpDNSConfig httpdns = new HttpDNSConfig();

    private CountedText stat = new CountedText();

    private PushGuideConfig push_guide = new PushGuideConfig();
    private AlipayConfig alipay_key = new AlipayConfig();

    public AlipayConfig getAlipayKey() {
        return alipay_key;
    }

    public void setAlipayKey(AlipayConfig alipay_key) {
        this.alipay_key = alipay_key;
    }

    public PushGuideConfig getPushGuide() {
        return push_guide;
    }

    public void setPushGuide(PushGuideConfig push_guide) {
        this.push_guide = push_guide;
    }

    public LollipopConfig getLollipop() {
        return lollipop;
    }

    public HybridConfig getHybrid() {
        return hybrid;
    }

    public GuideConfig getGuide() {
        return guide;
    }

    public TopicConfig getTopic() {
        return topic;
    }

    public void setBaichuan(BaichuanConfig baichuan) {
        this.baichuan = baichuan;
    }

    public void setHome(HomeConfig home) {
        this.home = home;
    }

    public HttpDNSConfig getHttpdns() {
        return httpdns;
    }

    public void setHttpdns(HttpDNSConfig httpdns) {
        this.httpdns = httpdns;
    }

    public void setLollipop(LollipopConfig lollipop) {
        this.lollipop = lollipop;
    }


    public void setHybrid(HybridConfig hybrid) {
        this.hybrid = hybrid;
    }

    public void setGuide(GuideConfig guide) {
        this.guide = guide;
    }

    public void setTopic(TopicConfig topic) {
        this.topic = topic;
    }

    public BaichuanConfig getBaichuan() {
        return baichuan;
    }

    public HomeConfig getHome() {
        return home;
    }

    /**
     * Returns false both when httpdns is null, for example after setHttpdns(null), and when enable
     * is false. The domain list is never consulted.
     */
    public boolean isOpenHTTPDNS() {
        return httpdns != null && httpdns.enable;
    }

    public CardConfig getCard() {
        return card;
    }

    public void setCard(CardConfig card) {
        this.card = card;
    }

    public CountedText getStat() {
        return stat;
    }

    public void setStat(CountedText stat) {
        this.stat = stat;
    }

}
