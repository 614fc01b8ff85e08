/*
 * Marker interface with no methods to implement.
 */
package com.yixia.videoeditor.user.mine.ui;

public interface MediaTag {

}
