/*
 * Toggles the like state of a feed's media. A click reports a statistics event and then, once a
 * fragment host is bound, chooses unlike when liked is 1 and like for any other value. Each path
 * posts a DataSynEvent with the new state before sending its request, and it cancels any in-flight
 * request of the opposite kind. Success and failure go to separate callbacks for like and unlike,
 * and a success with a non-null response also records a seek count on the bridge.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.bridge.cardview.CardViewVideoListener;
import com.yixia.deliver.constant.type.ClickType;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.listener2.PanelListener;
import com.yixia.feedclick.listener2.ShowHideListener;

import org.greenrobot.eventbus.EventBus;

public class LikeClickListener implements View.OnClickListener {

	//net
	public ApiService netService;
	private MediaApi likeApi;
	/**
	 * Held so that a later like can cancel it; likeRequest plays the same role for a later unlike.
	 */
	private ApiCall<MediaLikeBean> unlikeRequest;
	private ApiCall<MediaLikeBean> likeRequest;
	//data
	private FeedBean feed;
	private Context context;
	private BaseFragment uiHost;

	private ShowHideListener unlikeCallback;
	private PanelListener likeCallback;
	private CardViewVideoListener bridge;

	public LikeClickListener() {
		netService = ApiFactory.create();
		likeApi = netService.create(MediaApi.class);
	}

	public void bind(Context context, BaseFragment uiHost, FeedBean feed, PanelListener likeCallback, ShowHideListener unlikeCallback, CardViewVideoListener bridge) {
		this.context = context;
		this.feed = feed;
		this.uiHost = uiHost;
		this.unlikeCallback = unlikeCallback;
		this.likeCallback = likeCallback;
		this.bridge = bridge;
	}

	@Override
	public void onClick(View v) {
		if (feed != null) {
			DeliverStatistics.getInstance().reportFeedButtonClick(feed.getSmid(), "6");
		}
		toggleLike();
	}

	public void toggleLike() {
		// Nothing happens until bind has supplied a non-null host.
		if(uiHost != null){
			handleLikeState(context, feed);
		}
		
	}

	public void handleLikeState(Context context, final FeedBean feed) {
		// Returns early on a null context or feed; this null check on feed also guards the smid
		// reads in sendLike, sendUnlike and postLikeEvent.
		if (context == null || feed == null) {
			return;
		}
		if (feed.getLiked() == 1) {
			sendUnlike();
		} else {
			sendLike();
		}
	}

	private void sendLike() {
		// The event goes out before the server answers, so subscribers see the new state even when
		// the request later fails; onLikeFailed is the signal that lets the caller revert.
		postLikeEvent(true);
		if (likeApi != null) {
			// Cancelling the opposite request means a quick like after an unlike leaves only the
			// like to report back.
			if (unlikeRequest != null) {
				unlikeRequest.cancel();
			}
			// Like goes through likeMedia with 1; unlike goes through setLikeState with 0.
			likeRequest = likeApi.likeMedia(feed.getSmid(), 1);
			likeRequest.subscribe(new ApiCallback<MediaLikeBean>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onNext(MediaLikeBean response) throws Exception {
					// onLikeSuccess is called on success, and onError calls onLikeFailed so the UI can
					// revert.
					if (likeCallback != null) {
						likeCallback.onLikeSuccess();
						// The bridge is counted only when likeCallback is set, because this check
						// sits inside that block.
						if (response != null && bridge != null) {
							bridge.setSeekCount(ClickType.POSITIVE);
						}
					}
				}

				@Override
				public void onError(Throwable e) {
					if (likeCallback != null) {
						likeCallback.onLikeFailed();
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	private void sendUnlike() {
		postLikeEvent(false);
		if (likeApi != null) {
			if (likeRequest != null) {
				likeRequest.cancel();
			}
			unlikeRequest = likeApi.setLikeState(feed.getSmid(), 0);
			unlikeRequest.subscribe(new ApiCallback<MediaLikeBean>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onNext(MediaLikeBean response) throws Exception {
					// The unlike callback reports success here and failure on error, mirroring the like
					// path.
					if (unlikeCallback != null) {
						// As in the like path, the bridge count depends on unlikeCallback being
						// set; here it is recorded before the success callback runs.
						if (response != null && bridge != null) {
							bridge.setSeekCount(ClickType.NEGATIVE);
						}
						unlikeCallback.onUnlikeSuccess();
					}

				}

				@Override
				public void onError(Throwable e) {
					if (unlikeCallback != null) {
						unlikeCallback.onUnlikeFailed();
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * 通过 EventBus 发送是否喜欢事件
	 * @param islike
	 */
	private void postLikeEvent(boolean islike) {
		// Reads smid from the bound feed, not from a parameter.
		DataSynEvent event = new DataSynEvent();
		event.setLiked(islike);
		event.setSmid(feed.getSmid());
		EventBus.getDefault().post(event);
	}

}
