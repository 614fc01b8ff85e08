/*
 * Sends statistics records to the log server in three ways. sendJson posts one JSON record
 * asynchronously and saves it to the cache on a network error. uploadCache posts a stored record
 * on the calling thread and deletes it after a successful response. deliverTiming posts a batch
 * record and deletes its source cache rows once a result arrives. Each passes its payload through
 * encodeData and uses the collect endpoint when the debug deliver test flag is set.
 */
package com.yixia.deliver.statistics;

import android.util.Log;

import com.yixia.base.database.PODeliverCacheDao;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.http.EventLogger;
import com.yixia.base.net.http.HttpUtils;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.support.DeliverHelper;
import com.yixia.utils.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class Uploader {

	private PODeliverCacheDao cacheDao;

	public void sendJson(JSONObject sdData, final String deliverKey) {
		if (sdData == null) {
			return;
		}

		final Map<String, Object> params = new HashMap<>();
		String data = sdData.toString();
		data = encodeData(data);
		params.put("data", data);

		LogService service = ApiFactory.create().create(LogService.class);
		// Stays 0 when the key is absent or unreadable, so such records take the HTTP path below.
		int upInstantly = 0;
		try {
			if (!sdData.isNull("sd_up_type")) {
				upInstantly = sdData.getInt("sd_up_type");
			}
		} catch (Exception e){

		}
		// Any nonzero sd_up_type hands the record to EventLogger instead; for example, sd_up_type
		// 1 skips the HTTP call, and the record is not cached here.
		if (upInstantly != 0)
		{
			EventLogger.logEvent(sdData);
		} else {

			final ApiCall<String> pending;

			if (ApiClient.isDebugDeliverTest()) {
				pending = service.sendToCollect(params);
			} else {
				pending = service.sendToLogServer(params);
			}

			pending.subscribe(new ApiCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onNext(Object result) throws Exception {
					pending.cancel();
				}

				// Type 0 matches the queryByType(0) in UploadScheduler, so a failed record is
				// picked up on its next pass.
				@Override
				public void onError(final Throwable t) {
					//统计点网络请求失败后，存入缓存，稍后重新上报
					DeliverHelper.saveToCache(deliverKey, sdData.toString(), 0);
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onCancel() {
					pending.cancel();
				}
			});
		}
	}

	/**
	 * Blocks on the request, so it belongs on a worker thread. The cache row is deleted only on a
	 * 2xx response, so a failure leaves it in place for a later pass.
	 */
	public void uploadCache(PODeliverCache cache, String deliverKey) {
		if (cache == null)
			return;
		cacheDao = new PODeliverCacheDao(PODeliverCache.class);
		Map<String, Object> params = new HashMap<>();
		String data = cache.getData();
		data = encodeData(data);
		params.put("data", data);

		final String url;
		if (ApiClient.isDebugDeliverTest()) {
			url = "http://collect.example:8888/log/collect";
		} else {
			url = "http://log.example/log";
		}
		Response resp = HttpUtils.sendRequestDefault(url,params,1);
		if (resp != null && resp.isSuccessful()) {
			Log.e("dirw", Thread.currentThread().getName() +"上报日志成功");
			//成功后删db
			cacheDao.delete(cache);
		}
		// The response is closed whether or not it succeeded, which releases its body and
		// connection.
		if (resp != null) {
			resp.close();
		}
	}

	public void deliverTiming (JSONObject sdData ,final List<PODeliverCache> cacheList) {
		if (sdData == null){
			return;
		}
		Map<String, Object>
				params = new HashMap<String,Object>();
		params.put("data", encodeData(sdData.toString()));
		Log.e("Deliver", " deliverTiming[ data="+sdData.toString()+"]");

		LogService service = ApiFactory.create().create(LogService.class);
		final ApiCall<String> pending;
		// getInt throws when the key is missing, and upType then stays 0.
		int upType =0;
		try{
		upType	 = sdData.getInt("sd_up_type");
		}
		catch (Exception e){

		}
		// Only type 0 may go to the collect endpoint under the debug flag; any other type goes to
		// the log server.
		if (upType == 0)
		{
			if (ApiClient.isDebugDeliverTest()) {
				pending = service.sendToCollect(params);
			}else {
				pending = service.sendToLogServer(params);
			}
		}else
			pending = service.sendToLogServer(params);

		pending.subscribe(new ApiCallback() {
			@Override
			public void onStart() {

			}

			// The batch's cache rows are removed only after a result arrives; onError leaves them
			// stored.
			@Override
			public void onNext(Object result) throws Exception {
				PODeliverCacheDao cacheDao;
				cacheDao = new PODeliverCacheDao(PODeliverCache.class);
				if (cacheDao != null &&cacheList != null && cacheList.size() > 0) {
					cacheDao.deleteList(cacheList);
				}
				pending.cancel();
			}

			@Override public void onError(Throwable t) {
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onCancel() {
				pending.cancel();
			}
		});
	}
	
	/**
	 * Empty input yields an empty string. HttpRequest.encode is skipped when debug compression is
	 * enabled, so the raw text is sent.
	 */
	private String encodeData(String data){
		if(StringUtils.isEmpty(data)){
			return "";
		}
		if(!ApiClient.isDebugDeliverCompress()){
			data=HttpRequest.encode(data);
		}
		return data;
	}
}
