/*
 * Adds to the base reply a typed result list, a total count read from the JSON "total" field and a
 * last id. Neither constructor fills the list or the last id, so both stay as initialized until
 * set elsewhere.
 */
package com.yixia.base.net.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataResult<T> extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 服务器返回的数据列表, 具体的ITEM类型在子类指定
     */
    public List<T> result = new ArrayList<T>();
    
    public int total;
    
    public String lastid;

    public DataResult() {
        super();
    }

    public DataResult(JSONObject jsonObject) {
        super(jsonObject);
        total = jsonObject.optInt("total");
    }
}
