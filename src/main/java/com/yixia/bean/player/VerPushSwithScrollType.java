package com.yixia.bean.player;

import java.io.Serializable;

/**
 *垂直滑动流下滑动的类型
 */
public class VerPushSwithScrollType implements Serializable{


    /**
     * 上滑1
     */
    public final static String VER_SCROLL_UP="1";


    /**
     *下滑2
     */
    public final static String VER_SCROLL_DOWN="2";

    /**
     *左滑3
     */
    public final static String HRO_SCROLL_LEFT="3";

    /**
     * 右滑4
     */
    public final static String HRO_SCROLL_RIGHT="4";


    /**
     * 其他情况
     */
    public final static String VER_HRO_SCROLL_OTHER="5";


}
