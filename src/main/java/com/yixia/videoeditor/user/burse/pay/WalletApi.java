/*
 * Declares two wallet requests as ApiCall<String> methods. Each method's annotations tie it to a
 * relative .json path and rename its Java arguments to request parameters, so cash is sent as
 * amount and bundle_id as type.
 */
package com.yixia.videoeditor.user.burse.pay;

import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;

public interface WalletApi {

    /**
     * 绑定微信账户
     * @param code code
     */
    @Skip
    @Path(path = "1/pay/wx_account_bind.json")
    public ApiCall<String> bindWxAccount(@ParamName(name = "access_code") String code);

    /**
     * 请求提现
     * @param cash
     * @param bundle_id
     */
    @Skip
    @Path(path = "1/pay/account_transfer_apply.json")
    public ApiCall<String> applyAccountTransfer(@ParamName(name = "amount")String cash,
                                                @ParamName(name = "type")String bundle_id);
}
