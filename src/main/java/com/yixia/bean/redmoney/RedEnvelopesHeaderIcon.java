package com.yixia.bean.redmoney;

/**
 * Name and image of the red envelope header icon.
 */
public class RedEnvelopesHeaderIcon {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
