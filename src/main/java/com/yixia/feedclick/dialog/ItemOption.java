/*
 * Row model for NotLikeDialog: the displayed label, the value joined into the report, and the
 * toggle state.
 */
package com.yixia.feedclick.dialog;

public class ItemOption {
    public String label;
    public String value;
    public boolean selected;
}
