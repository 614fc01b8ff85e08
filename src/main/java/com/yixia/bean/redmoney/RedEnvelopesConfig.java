package com.yixia.bean.redmoney;

/**
 * Sign-in page config: the current day and whether today's envelope was taken (sigined 0 = not yet).
 */
public class RedEnvelopesConfig {

    private int day;
    private int sigined;
    private String name;
    private String image;

    public int getDay() {
        return day;
    }

    public int getSigined() {
        return sigined;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
