package com.yixia.bean.search.user;

import java.util.List;

/**
 * Paged list result wrapped as {"list":[...]}.
 */
public class BaseApiListData<T> {

    private List<T> list;
    /**
     * The whole list's size, where the server gives it.
     */
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
