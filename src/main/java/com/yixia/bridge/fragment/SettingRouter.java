/*
 * Declares a router call that opens the route named FragmentSetting.
 */
package com.yixia.bridge.fragment;

import com.yixia.annotation.router.RouteName;
import com.yixia.router.call.RouterCall;

public interface SettingRouter {

    @RouteName(name = "FragmentSetting")
    RouterCall openSetting();
}
