/*
 * Subclasses WxCallBackActivity with no additions, so this class inherits all of its behaviour
 * unchanged.
 */
package com.yixia.quick8.wxapi;

import com.yixia.share.WxCallBackActivity;

public class WXEntryActivity extends WxCallBackActivity {
}
