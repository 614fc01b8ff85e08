/*
 * Serializable pair of an int position and an int ad_id, both 0 when built with the no-argument
 * constructor.
 */
package com.yixia.ad.data;

import java.io.Serializable;

public class POAD implements Serializable {

    public int position;
    public int ad_id;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public POAD() {

    }

    public POAD(int position, int ad_id) {
        this.position = position;
        this.ad_id = ad_id;
    }
}
