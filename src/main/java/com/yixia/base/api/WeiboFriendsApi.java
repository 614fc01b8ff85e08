/*
 * Declares the request that asks the server's 1/user/asyncweibofriends.json endpoint to sync
 * friends for a Weibo account, sending the Weibo id and token.
 */
package com.yixia.base.api;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;

public interface WeiboFriendsApi {
    @Marker
    @Path(path = "1/user/asyncweibofriends.json")
    ApiCall<String> asyncWeiboFriends(@ParamName(name = "weibo_id") String weiboId,
                                      @ParamName(name = "weibo_token") String weiboToken);
}
