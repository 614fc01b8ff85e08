/*
 * Declares the request for global.json, sending oem and device as named parameters and expecting
 * an UpdateBeanWrapper back.
 */
package com.yixia.utils.update;

import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;

public interface UpdateApi {

    @Path(path = "global.json")
    ApiCall<UpdateBeanWrapper> fetchGlobalConfig(@ParamName(name = "oem") String oem
            , @ParamName(name = "device") String device);

}
