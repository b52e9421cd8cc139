/*
 * Decides whether a message is shown from the seventh bit, counted from the right, of its show
 * type; the constants 64, 65, 72 and 73 have that bit set.
 */
package com.calrevan.sdk.coreflow.message;

public class MessageUtils{

    public MessageUtils(){

    }

    public static final int SHOW_TYPE_VALUE_1 = 1;

    public static final int SHOW_TYPE_VALUE_9 = 9;

    public static final int SHOW_TYPE_VALUE_73 = 73;

    public static final int SHOW_TYPE_VALUE_72 = 72;

    public static final int SHOW_TYPE_VALUE_65 = 65;

    public static final int SHOW_TYPE_VALUE_64 = 64;

    public static final int SHOW_TYPE_VALUE_8 = 8;

    public static final int SHOW_TYPE_VALUE_0 = 0;

    /**
     * 校验当前消息是否显示（消息为空或右起第7位为1时返回true）
     * @return true 显示 false 不显示
     */
    public static boolean getMessageShowType(BaseMessage message) {
        if(null==message){
            return true;
        }else{
            int bitResult = 0;
            // Example: 72 is binary 1001000, so bit 7 is 1 and the message shows; 9 gives 0 and is
            // hidden; 0 takes getBit's special case and shows.
            bitResult = getBit(message.getShowType(),7);
            return 0x1==bitResult;
        }
    }

    /**
     * 获取右边第i位的值，val=0时返回1
     */
    public static int getBit(int val,int i){
        return val == 0 ? 1 : (val>>i-1&1);
    }

}
