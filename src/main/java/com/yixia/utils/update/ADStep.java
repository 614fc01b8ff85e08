/*
 * Plain bean holding two integer step values and a screen-display flag. It is carried as the
 * adStep field of UpdateBeanWrapper in the global config response.
 */
package com.yixia.utils.update;

import com.yixia.bean.DontObs;

public class ADStep implements DontObs {
    private int vStep, hStep;
    private boolean screenShow;

    public int getvStep() {
        return vStep;
    }

    public void setvStep(int vStep) {
        this.vStep = vStep;
    }

    public int gethStep() {
        return hStep;
    }

    public void sethStep(int hStep) {
        this.hStep = hStep;
    }

    public boolean isScreenShow() {
        return screenShow;
    }


    public void setScreenShow(boolean screenShow) {
        this.screenShow = screenShow;
    }
}
