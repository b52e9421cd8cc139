/*
 * Holds one flag, author_login_after_guide, that is false unless a value is given.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class GuideConfig extends BaseVO {

    public boolean author_login_after_guide = false;

}
