/*
 * One selectable option with a display name, a string enum value, an int value and a checked flag
 * that starts false; setChecked and getCheckStatus read and write that flag.
 */
package com.calrevan.sdk.coreflow.order;

import java.io.Serializable;

public class OrderExpandInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    private String displayName;
    private boolean isChecked = false;
    private String enumValue;
    /**
     * value and enumValue are independent; setting one does not change the other.
     */
    private int value;

    public void setChecked(boolean checked){
        this.isChecked = checked;
    }

    public boolean getCheckStatus(){
        return isChecked;
    }

    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }

    public String getDisplayName(){
        return this.displayName;
    }

    public void setEnumValue(String enumValue){
        this.enumValue = enumValue;
    }

    public String getEnumValue(){
        return this.enumValue;
    }

    public void setValue(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
