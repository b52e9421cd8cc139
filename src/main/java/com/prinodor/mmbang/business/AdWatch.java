/*
 * Two string lists, imp and click, each starting empty rather than null, carried by banner and
 * product items as their tracking field.
 */
package com.prinodor.mmbang.business;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class AdWatch extends BaseVO {
    public List<String> imp = new ArrayList<String>();
    public List<String> click = new ArrayList<String>();
}
