package com.yixia.bean.redmoney;

/**
 * Result of claiming the sign-in red envelope: which day it is and the coins got.
 */
public class RedEnvelopes {

    public int day;
    public String coin_num;
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
