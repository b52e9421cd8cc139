/*
 * Process-wide holder for order-flow state: every cache is a static HashMap holding at most one
 * value under a fixed string key, and the singleton's methods read and replace those entries. Tab
 * selection and the sick entity live in a PrepareData under "Tab"; messages, diagnoses, the update
 * order, a component class, ext info, a tag and the order type each have their own map. Each
 * getter returns null while its key holds nothing, except getSickEntity, which first stores an
 * empty PrepareData.
 */
package com.calrevan.sdk.coreflow.order;

import com.calrevan.sdk.coreflow.PrepareData;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.entity.DiagnoseInfo;

import java.io.Serializable;
import java.util.HashMap;

public class OrderBusiness implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Because every map is static, all instances, including one passed to recover, share the same
     * cached data.
     */
    private static OrderBusiness orderBusiness;
    private static final HashMap<Object, PrepareData> mPrepareData = new HashMap<>();
    private static final HashMap<Object, Class<?>> mComponent = new HashMap<>();
    private static final HashMap<Object, String> extInfo = new HashMap<>();
    private static final HashMap<Object, OrderType> orderTypeRecord = new HashMap<>();
    private static final HashMap<Object,DiagnoseInfo> diagnoseCache = new HashMap<>();
    private static final HashMap<Object, String > tagString = new HashMap<>();
    private static final HashMap<Object, BaseMessage> messageCache = new HashMap<>();
    private static final HashMap<Object,DiagnoseInfo> updateOrderCache = new HashMap<>();

    public static OrderBusiness getInstance(){

        // Creates the instance on first call; the second null check inside the lock keeps two
        // threads that both saw null from each creating one.
        if(orderBusiness==null){
            synchronized (OrderBusiness.class){
                if(orderBusiness == null){
                    orderBusiness = new OrderBusiness();
                }
            }
        }
        return orderBusiness;
    }

    private OrderBusiness() {

    }

    public void prepareData(PrepareData prepareData){
        if(mPrepareData.containsKey("Tab")){
            mPrepareData.remove("Tab");
        }
        mPrepareData.put("Tab", prepareData);
    }

    /**
     * Does nothing when no PrepareData is stored yet, so prepareData or selectSickEntity must run
     * first for the tab to be kept.
     */
    public void selectTab(OrderTab orderTab){
        if(mPrepareData.get("Tab")!=null){
            mPrepareData.get("Tab").tabSelect(orderTab);
        }
    }

    /**
     * Always starts from a new PrepareData, so any tab chosen earlier through selectTab is dropped
     * before the sick entity is recorded.
     */
    public void selectSickEntity(SickInfoEntity sickInfoEntity){
        if(mPrepareData.get("Tab")!=null){
            mPrepareData.clear();
        }
        PrepareData prepareData = new PrepareData();
        mPrepareData.put("Tab", prepareData);
        mPrepareData.get("Tab").sickSelect(sickInfoEntity);
    }

    public OrderTab getTabData(){
        if(mPrepareData.containsKey("Tab")){
            return mPrepareData.get("Tab").getOrderTab();
        }
        return null;
    }

    public void cacheMessage(BaseMessage message){
        if(messageCache.containsValue("message")){
            messageCache.clear();
        }else{
            messageCache.put("message",message);
        }
    }

    public BaseMessage getMessageInfo(){
        return messageCache.get("message");
    }

    public void clearMessage(){
        messageCache.clear();
    }


    /**
     * Stores an empty PrepareData when none exists, so the map holds a "Tab" entry after this call
     * even if it was empty before.
     */
    public SickInfoEntity getSickEntity(){
        if(mPrepareData.get("Tab")==null){
            PrepareData prepareData = new PrepareData();
            mPrepareData.put("Tab", prepareData);
        }
        return mPrepareData.get("Tab").getSickInfoEntity();
    }

    public void setUpdateOrderCache(DiagnoseInfo diagnoseInfo){
        if(updateOrderCache.containsKey("update_order")){
            updateOrderCache.clear();
        }
        updateOrderCache.put("update_order",diagnoseInfo);

    }

    public DiagnoseInfo getUpdateOrder(){
        return updateOrderCache.get("update_order");
    }

    public void clearUpdateOrder(){
        updateOrderCache.clear();
    }

    public void setComponentName(Class<?> cls){
        if(mComponent.containsValue("componentName")){
            mComponent.clear();
        }
        mComponent.put("componentName",cls);
    }

    /**
     * Replaces the singleton returned by getInstance; the static caches are untouched, so data
     * cached earlier stays visible.
     */
    public void recover(OrderBusiness business){
        orderBusiness = business;

    }

    public Class<?> getComponentName(){
        return mComponent.get("componentName");
    }

    public PrepareData getPrepareData(){
        return mPrepareData.get("Tab");
    }

    public void addExtInfo(String info){
        if(extInfo.containsValue("exInfo")){
            extInfo.clear();
        }
        extInfo.put("extInfo",info);

    }

    public  String getExtInfo(){
        return  extInfo.get("extInfo");
    }

    public void cacheDiagnose(DiagnoseInfo diagnoseInfo){
        if(diagnoseCache.containsValue("diagnoseinfo")){
            diagnoseCache.clear();
        }
        diagnoseCache.put("diagnoseinfo",diagnoseInfo);
    }

    public void setTagString(String tag){
        if(tagString.containsValue("tag")){
            tagString.clear();
        }
        tagString.put("tag",tag);
    }

    public String getTagString(){
        return tagString.get("tag");
    }

    public  DiagnoseInfo getDiagnose(){
      return   diagnoseCache.get("diagnoseinfo");
    }

    public void recordOrderType(OrderType orderType){
        if(orderTypeRecord.containsValue("ordertype")){
            orderTypeRecord.clear();
        }
        orderTypeRecord.put("ordertype",orderType);
    }

    public void clearOrderType(){
        orderTypeRecord.clear();
    }


    public OrderType readOrderType(){
        return orderTypeRecord.get("ordertype");
    }

    public void clearExtInfo(){
        extInfo.clear();
    }

    /**
     * Only the PrepareData entry is dropped; the other caches keep their values, and the diagnose,
     * tag and component caches have no clear method here.
     */
    public void clear(){
        mPrepareData.clear();
    }
}
