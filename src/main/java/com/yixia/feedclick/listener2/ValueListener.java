/*
 * Callback pair given a string value on selection and on deselection.
 */
package com.yixia.feedclick.listener2;

public interface ValueListener {
    void onValueSelected(String value);

    void onValueDeselected(String value);
}
