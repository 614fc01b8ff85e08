package com.yixia.bean.search.user;

import java.util.List;

/**
 * Paged list result wrapped as {"list":[...]}.
 */
public class BaseApiListData<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
