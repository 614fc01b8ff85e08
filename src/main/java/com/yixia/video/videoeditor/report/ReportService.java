package com.yixia.video.videoeditor.report;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;

/**
 * <p>
 * 举报相关接口交互
 *
 * </p>
 */
public interface ReportService {
    /**
     * 举报接口
     *
     * @param type        举报类型
     * @param sid         举报对象ID
     * @param reason_type 举报原因
     */
    @Marker
    @Path(path = "1/user/report.json")
    public ApiCall<String> report(@ParamName(name = "type") int type, @ParamName(name = "sid") String sid, @ParamName(name = "reason_type") String reason_type);
}
