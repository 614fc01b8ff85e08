/*
 * Declares the global.json request, which takes a product id and a unique device id and yields a
 * POGlobal; POGlobalUtil calls it with product id 3.
 */
package com.yixia.base.config;

import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Tag;
import com.yixia.base.net.request.ApiCall;

public interface GlobalConfigApi {

    @Tag(tag = "http://abtest.example/")
    @Path(path = "global.json")
    ApiCall<POGlobal> fetchGlobalConfig(@ParamName(name = "productId") int productId, @ParamName(name = "unique_id") String uniqueId);
}
