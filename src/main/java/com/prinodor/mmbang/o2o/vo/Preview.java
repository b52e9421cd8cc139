/*
 * Holds one page of a picture-wall preview as a bean: a header Cover, the ItemPicWall entries, a
 * dividers list of integers, the is_more flag and a More_param cursor for the next page. The two
 * lists start empty rather than null, but their setters accept any list, null included.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class Preview extends BaseVO {
    private boolean is_more;
    private Cover header;
    private More_param more_params;
    private List<ItemPicWall> items = new ArrayList<ItemPicWall>();
    private List<Integer> dividers = new ArrayList<>() ;

    public List<Integer> getDividers() {
        return dividers;
    }

    public void setDividers(List<Integer> dividers) {
        this.dividers = dividers;
    }

    public Cover getHeader() {
        return header;
    }

    public void setHeader(Cover header) {
        this.header = header;
    }

    public List<ItemPicWall> getItems() {
        return items;
    }

    public void setItems(List<ItemPicWall> items) {
        this.items = items;
    }

    public More_param getMore_params() {
        return more_params;
    }

    public void setMore_params(More_param more_params) {
        this.more_params = more_params;
    }

    public boolean isIs_more() {
        return is_more;
    }

    public void setIs_more(boolean is_more) {
        this.is_more = is_more;
    }
}
