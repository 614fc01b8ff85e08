// Stand-in for SmartRefreshLayout's SpinnerStyle enum; the library is not served by any registry.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves with the content; the app's parts use Translate.
 */
public enum SpinnerStyle {
    Translate
}
