/*
 * Carries a JavaScript callback's raw web parameters, processed parameters, action id and success
 * flag; immediatelyCallback starts false.
 */
package com.prinodor.mmbang.vo;

public class CallbackJsEvent extends BaseVO{
     public String paramsJsonStringFromWeb ;  //从网页传来的参数原始string
     public String paramsJsonString ;
     public String action_id ;
     public boolean result_success ;

     public boolean immediatelyCallback = false;
     
     
}
