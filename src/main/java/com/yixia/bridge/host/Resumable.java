/*
 * A pair of callbacks for entering and leaving; nothing here enforces their order.
 */
package com.yixia.bridge.host;

public interface Resumable {

    public void onEnter();

    public void onLeave();
}
