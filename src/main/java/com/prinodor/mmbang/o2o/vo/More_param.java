/*
 * Holds the paging cursor of a "more_params" object for fastjson binding; the JSONField annotation
 * maps the key "_id" onto id, while last_index binds under its own name.
 */
package com.prinodor.mmbang.o2o.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.prinodor.mmbang.vo.BaseVO;

public class More_param extends BaseVO {

    //    "more_params":{"_id":8385,"last_index":22}
    @JSONField(name = "_id")
    private int id ;
    private int last_index ;

    public int getLast_index() {
        return last_index;
    }

    public void setLast_index(int last_index) {
        this.last_index = last_index;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
