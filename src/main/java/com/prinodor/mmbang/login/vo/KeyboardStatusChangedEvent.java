/*
 * Value object carrying one public boolean, isHidden, set by its constructor.
 */
package com.prinodor.mmbang.login.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class KeyboardStatusChangedEvent extends BaseVO {
    public boolean isHidden;

    public KeyboardStatusChangedEvent(boolean isHidden) {
        this.isHidden = isHidden;

    }
}
