/*
 * Declares two HTTP calls that each send a parameter map to a fixed log endpoint and return an
 * ApiCall for the string response.
 */
package com.yixia.deliver.statistics;

import com.yixia.annotation.method.ParamMarker;
import com.yixia.annotation.method.Skip;
import com.yixia.annotation.method.Tag;
import com.yixia.base.net.request.ApiCall;

import java.util.Map;

public interface LogService {

	/**
	 * Uploader.uploadCache hardcodes these same two URLs for its synchronous path.
	 */
	@Skip
	@Tag(tag = "http://log.example/log")
	ApiCall<String> sendToLogServer(@ParamMarker Map data);
	@Skip
	@Tag(tag = "http://collect.example:8888/log/collect")
	ApiCall<String> sendToCollect(@ParamMarker Map data);
}
