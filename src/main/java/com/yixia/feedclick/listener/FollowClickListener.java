/*
 * Toggles whether the user follows the topic owner of a feed card. A click notifies an optional
 * state callback, then reads is_follow from the feed's topics: 1 sends an unfollow request, 0
 * sends a follow request, and any other value does nothing. On success the topics' follower count
 * moves by one, a RelationEventBean is posted on the default EventBus, the bound callback receives
 * the stid, and the bridge records a click type. On failure the callback's reverse method is
 * called and any ApiException message is shown as a toast.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bridge.cardview.CardViewVideoListener;
import com.yixia.deliver.constant.type.ClickType;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.listener2.ConfirmListener;
import com.yixia.feedclick.listener2.IdListener;
import com.yixia.feedclick.listener2.ValueListener;
import com.yixia.mpfeedclick.R;
import com.yixia.utils.FollowApi;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class FollowClickListener implements View.OnClickListener {

	public ApiService netService;
	private MediaApi followApi;
	private Context context;
	private BaseFragment uiHost;
	//data
	private FeedBean feed;

	/**
	 * Receives the stid through onIdAdded when a follow succeeds and through onIdRemoved when it
	 * fails.
	 */
	private IdListener followCallback;
	/**
	 * Receives the stid through onValueSelected when an unfollow succeeds and through
	 * onValueDeselected when it fails.
	 */
	private ValueListener unfollowCallback;
	private CardViewVideoListener bridge;
	private ConfirmListener stateCallback;

	public void bind(Context context, BaseFragment uiHost, FeedBean feed, IdListener followCallback, ValueListener unfollowCallback, CardViewVideoListener bridge) {
		this.context = context;
		this.feed = feed;
		this.uiHost = uiHost;
		this.followCallback = followCallback;
		this.unfollowCallback = unfollowCallback;
		this.bridge = bridge;
	}

	@Override
	public void onClick(View v) {
		// Runs before the state checks, so it is notified even when handleFollowState then returns
		// without a request.
		if (stateCallback != null) {
			stateCallback.onFollowClick();
		}
		handleFollowState(context, feed);
	}

	public FollowClickListener() {
		netService = ApiFactory.create();
		followApi = netService.create(MediaApi.class);
	}

	public void setStateCallback(ConfirmListener stateCallback) {
		this.stateCallback = stateCallback;
	}

	public void handleFollowState(Context context, FeedBean feed) {
		// With no context, feed or topics there is nothing to toggle, so no request is sent.
		if (context == null || feed == null || feed.getTopics() == null) {
			return;
		}

		switch (feed.getTopics().getIs_follow()) {
		case 1:
			requestUnfollow(context, feed);
			break;
		case 0:
			requestFollow(feed);
			break;
		default:
			break;
		}
	}

	private void requestFollow(final FeedBean feed) {
		try {
			// A request is made only for a non-empty stid; state 1 asks to follow, and
			// requestUnfollow sends 0 for the same call.
			if (feed != null && feed.getTopics() != null && StringUtils.isNotEmpty(feed.getTopics().getStid())) {
				ApiCall<String> followCall = ApiFactory.create().create(FollowApi.class).setFollowState(feed.getTopics().getStid(), 1);
				if (followCall == null) {
					return;
				}
				followCall.subscribe(new SimpleApiCall<String>() {

					@Override
					public void onNext(String response) throws Exception {
						ToastUtils.showToast(context.getString(R.string.mpclick_follow_success));
						// The local count changes only after the server accepts, so 10 becomes 11
						// here and 10 becomes 9 on unfollow.
						feed.getTopics().setFollows(feed.getTopics().getFollows() + 1);
						postFollowEvent(true, feed.getTopics().getStid());
						if (followCallback != null) {
							followCallback.onIdAdded(feed.getTopics().getStid());
						}
						bridge.setPauseCount(ClickType.POSITIVE);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// The callback is told to drop the stid again, which lets the caller undo
						// any state it set when the click happened.
						if (followCallback != null && feed != null && feed.getTopics() != null) {
							followCallback.onIdRemoved(feed.getTopics().getStid());
						}

						// Only ApiException carries a server message to show; other errors produce
						// no toast here.
						if (e instanceof ApiException) {
							ApiException exception = (ApiException) e;
							ToastUtils.showToast(exception.getMsg());
						}
					}
				});
			}

		} catch (Exception e) {
		}

	}

	private void requestUnfollow(final Context context, final FeedBean feed) {
		try {
			if (feed != null && feed.getTopics() != null && StringUtils.isNotEmpty(feed.getTopics().getStid())) {
				ApiCall<String> followCall = ApiFactory.create().create(FollowApi.class).setFollowState(feed.getTopics().getStid(), 0);
				if (followCall == null) {
					return;
				}
				followCall.subscribe(new SimpleApiCall<String>() {

					@Override
					public void onNext(String response) throws Exception {
						ToastUtils.showToast(context.getString(R.string.mpclick_cancle_follow_success));
						// Mirrors the follow path, except that the count goes down by one and the
						// event carries false.
						feed.getTopics().setFollows(feed.getTopics().getFollows() - 1);
						postFollowEvent(false, feed.getTopics().getStid());
						if (unfollowCallback != null) {
							unfollowCallback.onValueSelected(feed.getTopics().getStid());
						}
						bridge.setPauseCount(ClickType.NEGATIVE);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (unfollowCallback != null && feed != null && feed.getTopics() != null) {
							unfollowCallback.onValueDeselected(feed.getTopics().getStid());
						}

						if (e instanceof ApiException) {
							ApiException exception = (ApiException) e;
							ToastUtils.showToast(exception.getMsg());

						}
					}
				});
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Builds a RelationEventBean with the follow flag and the id in suid, then posts it on the
	 * default EventBus; it is static, so it needs no bound listener.
	 */
	public static void postFollowEvent(boolean b, String smid) {
		RelationEventBean event = new RelationEventBean();
		event.setFollowed(b);
		event.setSuid(smid);
		EventBus.getDefault().post(event);
	}

}
