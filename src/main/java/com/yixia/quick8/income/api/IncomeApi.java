/*
 * Declares the earnings requests: one header call, one share call, and two lists (cash and gold).
 * Each list has a plain form that sends only count and a second form that also sends create_time.
 * Each method returns an ApiCall that the caller subscribes to.
 */
package com.yixia.quick8.income.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.user.bean.IncomeBean;
import com.yixia.quick8.income.bean.CashBean;
import com.yixia.quick8.income.bean.GoldBean;

import java.util.List;

public interface IncomeApi {
    @Marker
    @Path(path = "1/account/earn_header.json")
    ApiCall<IncomeBean> getEarnHeader();

    @Marker
    @Path(path = "1/account/earn_money_list.json")
    ApiCall<List<CashBean>> getCashList(@ParamName(name = "count") int count);

    /**
     * Same path as getCashList, with beforeTime sent as the create_time parameter next to count.
     */
    @Marker
    @Path(path = "1/account/earn_money_list.json")
    ApiCall<List<CashBean>> getCashListBefore(@ParamName(name = "count") int count, @ParamName(name = "create_time") long beforeTime);

    @Marker
    @Path(path = "/2/activity/shareearnings.json")
    ApiCall<Object> shareEarnings();

    @Marker
    @Path(path = "1/account/earn_coin_list.json")
    ApiCall<List<GoldBean>> getGoldList(@ParamName(name = "count") int count);

    /**
     * Mirrors getCashListBefore for the gold list path, sending beforeTime as create_time.
     */
    @Marker
    @Path(path = "1/account/earn_coin_list.json")
    ApiCall<List<GoldBean>> getGoldListBefore(@ParamName(name = "count") int count, @ParamName(name = "create_time") long beforeTime);
}
