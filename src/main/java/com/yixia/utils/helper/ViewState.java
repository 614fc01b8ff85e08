/*
 * A mutable per-view record of index, selection, press, visibility, a counter and a timestamp,
 * with set defaults.
 */
package com.yixia.utils.helper;

public class ViewState {
    public int index = 0;
    public boolean selected = false;
    public boolean pressed = false;
    public boolean visible = true;
    public int count = 0;
    public long lastTime = 0;
}
