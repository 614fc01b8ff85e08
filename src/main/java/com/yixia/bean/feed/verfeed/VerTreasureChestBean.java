/*
 * Shares one lazily created instance that tracks how many chests were opened and a list of integer
 * positions. The list starts as an empty ArrayList, so getList returns a non-null list until
 * setList replaces it.
 */
package com.yixia.bean.feed.verfeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VerTreasureChestBean implements Serializable{
    /**
     * Starts at 0 and changes only through setOpened_num.
     */
    private int opened_num = 0; //打开数量
    private List<Integer> list = new ArrayList<>(); //自增 list 未开宝箱位置

    private static VerTreasureChestBean mVerTreasureChestBean;

    private VerTreasureChestBean(){

    }
    public List<Integer> getList() {
        return list;
    }

    public void setList(List<Integer> list) {
        this.list = list;
    }

    public int getOpened_num() {
        return opened_num;
    }

    public void setOpened_num(int opened_num) {
        this.opened_num = opened_num;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so counts
     * and list are shared by every caller.
     */
    public static VerTreasureChestBean get(){
        if (mVerTreasureChestBean==null){
            mVerTreasureChestBean = new VerTreasureChestBean();
        }
        return mVerTreasureChestBean;
    }
}
