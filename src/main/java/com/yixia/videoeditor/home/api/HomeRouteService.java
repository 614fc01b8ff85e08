package com.yixia.videoeditor.home.api;

import com.yixia.annotation.router.RouteName;
import com.yixia.router.call.RouterCall;

/**
 * Pages opened from the home drawer. The Fragment routes only carry an instance whose class name
 * BaseContainerActivity opens; the Activity routes start at once.
 */
public interface HomeRouteService {

    @RouteName(name = "FragmentFollowMine")
    RouterCall getMessagePage();

    @RouteName(name = "FragmentLiked")
    RouterCall getLikedPage();

    @RouteName(name = "FragmentUploadRequest")
    RouterCall getReportPage();

    @RouteName(name = "FragmentSetting")
    RouterCall getSettingPage();

    @RouteName(name = "IncomeActivity")
    RouterCall openIncomePage();

    /**
     * Without a suid UserInfoActivity shows the current user.
     */
    @RouteName(name = "UserInfoActivity")
    RouterCall openUserPage();
}
