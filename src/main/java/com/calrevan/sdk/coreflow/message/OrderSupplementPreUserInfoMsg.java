/*
 * Message carrying one Om payload, an info text plus an int type, stored through setOm and read
 * back through getOrderSupplementPreUserInfoMsg.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

public class OrderSupplementPreUserInfoMsg extends BaseMessage implements Serializable{

    private static final long serialVersionUID = 1L;
    private Om orderSupplementPreUserInfoMsg;

    public void setOm(Om om){
        this.orderSupplementPreUserInfoMsg = om;
    }

    public Om getOrderSupplementPreUserInfoMsg(){
        return orderSupplementPreUserInfoMsg;
    }

    /**
     * Om is an inner, non-static class, so each instance needs an enclosing message, as in msg.new
     * Om(), and serializing it also writes that enclosing message.
     */
    public final class Om implements Serializable{

        private static final long serialVersionUID = 1L;

        private String info;
        private int type;

        public Om(){
        }

        public final void setInfo(String info){
            this.info = info;
        }

        public final String getInfo(){
            return this.info;
        }

        public final void setType(int type){
            this.type = type;
        }

        public final int getType(){
            return this.type;
        }
    }

}
