/*
 * Drives one audio-comment row in a video's floating comment list: it binds an AudioDataBean,
 * swaps between a collapsed idle layout and an enlarged playing layout, and plays the voice clip
 * while pausing the video player. A click runs commentClickListener, then togglePlay, then expand;
 * when the expand animation ends, playVoice registers the holder as the AudioPlayerManager
 * callback. The player's callbacks then drive the play, pause and idle visuals and the video
 * resume. Holders share state through the VideoFloatMediaCommentView's getAudioFinalData() (index,
 * lastTime, selected, visible, pressed), so only the row whose position matches the shared index
 * treats playback as its own. Likes, exposure and play statistics go out through CommentApi and
 * DeliverStatistics.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.yixia.audiocache.AudioCache;
import com.yixia.base.app.UserSession;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.audio.AudioDataBean;
import com.yixia.bean.feed.audio.AudioLike;
import com.yixia.bean.feed.audio.AudioUserBean;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.router.router.YxRouter;
import com.yixia.smallvideo.R;
import com.yixia.utils.helper.audioplayer.AudioPlayerListener;
import com.yixia.utils.helper.audioplayer.AudioPlayerManager;
import com.yixia.utils.helper.audioplayer.AudioPlayerService;
import com.yixia.verhvideo.video.callback.AudioCallback;
import com.yixia.verhvideo.video.view.VideoFloatMediaCommentView;
import com.yixia.verhvideo.video.view.listener.ScrollListener;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;

/**
 * Receives player events only after playVoice passes this holder to
 * AudioPlayerManager.setCallback.
 */
public class AudioCommentHolder extends BaseViewHolder<AudioDataBean> implements AudioPlayerListener {
	//bind views
	public MpImageView fromAvatar;
	public MpImageView toAvatar;
	public TextView reportText;
	public ImageView playFlag;
	public RelativeLayout bgLayout;
	public RelativeLayout commentRoot;
	public RelativeLayout scaleLayout;
	public View blackBg;
	public RelativeLayout commentLayout;
	public RelativeLayout likeReportLayout;
	public View notPlayFlag;
	private ImageView likeIcon;
	private ImageView reportIcon;
	private TextView likeCountText;
	private TextView timeText;
	private ImageView pauseFlag;
	private LottieAnimationView playAnimView;
    /**
     * Passed to AudioCache.download when the clip is not on disk; onDownloadComplete later matches
     * the finished download against the clip URL.
     */
    private DownloadListener2 downloader;
	/**
	 * Told about position changes: onPageStateChanged with the previous shared index,
	 * onPageSelected when this row starts, and onPageScrolled when its clip completes.
	 */
	private ScrollListener playController;
	private AudioDataBean audioData;
	private View commentView;
	private AudioCommentCallback callback;
	private AudioCallback reportListener;
	/**
	 * Created when the holder is constructed and bound to that thread's Looper; onProgress posts
	 * through it so the countdown text is set on that thread.
	 */
	private Handler handler = new Handler();
	private ApiService netClient;
	private CommentApi commentApi;
	/**
	 * Holds the pending like request; toggleLike and sendLike cancel it before issuing a new one,
	 * so at most one like request from this holder is in flight.
	 */
	private ApiCall<AudioLike> likeCall;
	/**
	 * Starts at 0, becomes STATE_PLAYING in expand and STATE_PAUSED in collapse; onStarted pauses
	 * the video and shows the playing visuals only in STATE_PLAYING.
	 */
	private int state = 0;
	private int STATE_PLAYING = 1;
	private int STATE_PAUSED = 2;
	/**
	 * True from expand() until expandSet ends; togglePlay ignores clicks while it is set, so a
	 * second click cannot restart the animation midway.
	 */
	private boolean animating = false;
	/**
	 * Both heights come from dimension resources in pixels and are truncated to int in
	 * normalParams and maxParams below.
	 */
	private float normalHeight = getContext().getResources().getDimension(R.dimen.audio_item_normal_size);
	private float maxHeight =getContext().getResources().getDimension(R.dimen.audio_item_max_size);
	private RelativeLayout.LayoutParams maxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
			.MATCH_PARENT, (int) maxHeight);
	private RelativeLayout.LayoutParams normalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
			.MATCH_PARENT, (int) normalHeight);
	/**
	 * Factor that scaleLayout grows by during expand; for example, a normal height of 60 px and a
	 * max of 90 px give 1.5.
	 */
	private float scaleRatio = maxHeight / normalHeight;
	private float baseScale = 1f;
	private long animDuration = 400;
	/**
	 * Set by showPlaying and cleared by showIdle; onProgress rewrites the time text only while it
	 * is true.
	 */
	private boolean isPlayingTime = false;
	/**
	 * Set by onDestroyPlay just before expandSet.cancel(); an AnimatorSet cancel still calls
	 * onAnimationEnd, and this flag keeps that end callback from starting playback. expand()
	 * resets it.
	 */
	private boolean cancelled = false;

	//动画集合
	private AnimatorSet expandSet = new AnimatorSet();
	private AnimatorSet collapseSet = new AnimatorSet();
	/**
	 * Built with the same down animators as collapseSet, but with a 10 ms duration.
	 */
	private AnimatorSet quickCollapseSet = new AnimatorSet();

	private ObjectAnimator scaleYUp;
	private ObjectAnimator scaleXUp;
	private ObjectAnimator scaleYDown;
	private ObjectAnimator scaleXDown;
	private ObjectAnimator alphaIn;
	private ObjectAnimator alphaOut;

	// set the scale pivots once the views are laid out
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (scaleLayout.getHeight() != 0) {
				scaleLayout.setPivotX(0);
				scaleLayout.setPivotY(scaleLayout.getHeight() / 2);
			}

			if (blackBg.getHeight() != 0) {
				blackBg.setPivotX(0);
				blackBg.setPivotY(blackBg.getHeight() / 2);
			}
			if (commentLayout.getHeight() != 0) {
				commentLayout.setPivotX(0);
				commentLayout.setPivotY(commentLayout.getHeight() / 2);
			}
			if (likeReportLayout.getHeight() != 0) {
				likeReportLayout.setPivotX(0);
				likeReportLayout.setPivotY(commentRoot.getHeight() / 2);
			}
			if (commentRoot.getHeight() != 0) {
				commentRoot.setPivotX(0);
				commentRoot.setPivotY(commentRoot.getHeight() / 2);
			}
		}
	};

	@Override
	public void onViewInflated() {
	}

	/**
	 * Every click and player callback casts this view to VideoFloatMediaCommentView; until one is
	 * set, clicks and togglePlay return early and the callbacks end in their catch blocks.
	 */
	public void setCommentView(View commentView) {
		this.commentView = commentView;
	}

	public AudioCommentHolder(View view, int viewType) {
		super((ViewGroup) view, viewType);
	}

	public void setDownloader(DownloadListener2 downloader){
		this.downloader = downloader;
	}

	public void setPlayController(ScrollListener playController) {
		this.playController = playController;
	}

	public void setReportListener(AudioCallback reportListener) {
		this.reportListener = reportListener;
	}

	@Override
	protected void initViews() {
		//网络请求
		netClient = ApiFactory.create();
		commentApi = netClient.create(CommentApi.class);
		//findview
		commentRoot = (RelativeLayout) findView(R.id.audio_comment_root);
		scaleLayout = (RelativeLayout) findView(R.id.audio_comment_sacle_layout);
		commentRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		blackBg = findView(R.id.audio_comment_layout_black_bg);
		commentLayout = (RelativeLayout) findView(R.id.audio_comment_layout);
		likeReportLayout = (RelativeLayout) findView(R.id.audio_like_report);

		fromAvatar = (MpImageView) findView(R.id.send_audio_icon);
		toAvatar = (MpImageView) findView(R.id.report_audio_icon);
		reportText = (TextView) findView(R.id.audio_tv_report);
		playFlag = (ImageView) findView(R.id.audio_play_falg);
		bgLayout = (RelativeLayout) findView(R.id.audio_bg);
		notPlayFlag = findView(R.id.audio_not_play_falg);
		likeIcon = (ImageView) findView(R.id.audio_like);
		reportIcon = (ImageView) findView(R.id.audio_recoment);
		likeCountText = (TextView) findView(R.id.audio_like_nb);
		timeText = (TextView) findView(R.id.audio_time);
		pauseFlag = (ImageView) findView(R.id.audio_pause_state_falg);
		playAnimView = (LottieAnimationView) findView(R.id.audio_play_state_falg);
		// The playing animation repeats until showPauseState, showIdleState or onCollapseEnd
		// pauses it.
		playAnimView.loop(true);
		//logic
		commentLayout.setOnClickListener(commentClickListener);
		likeIcon.setOnClickListener(likeClickListener);
		reportIcon.setOnClickListener(reportClickListener);
		fromAvatar.setOnClickListener(fromUserClickListener);
		toAvatar.setOnClickListener(toUserClickListener);
		initAnimators();
	}

	@Override
	public void onBindData(AudioDataBean audioDataBean) {
        try{
            audioData = audioDataBean;
            showIdle(audioData);
            scaleLayout.clearAnimation();
        }catch (Exception e){
            Logger.e("操蛋的异常",this.toString());
        }
	}

	/**
	 * Must run after scaleLayout is found, because every animator targets it. The expand alpha
	 * starts at 0.6 and the collapse alpha ends at 0.3, matching the alphas showIdle() sets for
	 * unplayed and played items.
	 */
	public void initAnimators() {
		scaleYUp = ObjectAnimator.ofFloat(scaleLayout, "scaleY", baseScale, scaleRatio);
		scaleXUp = ObjectAnimator.ofFloat(scaleLayout, "scaleX", baseScale, scaleRatio);
		scaleYDown = ObjectAnimator.ofFloat(scaleLayout, "scaleY", scaleRatio, baseScale);
		scaleXDown = ObjectAnimator.ofFloat(scaleLayout, "scaleX", scaleRatio, baseScale);
		alphaIn = ObjectAnimator.ofFloat(scaleLayout, "alpha", 0.6f, 1.0f);
		alphaOut = ObjectAnimator.ofFloat(scaleLayout, "alpha", 1.0f, 0.3f);
		expandSet.playTogether(scaleYUp, scaleXUp, alphaIn);
		expandSet.setDuration(animDuration);
		collapseSet.playTogether(scaleXDown, scaleYDown, alphaOut);
		collapseSet.setDuration(animDuration);
		quickCollapseSet.playTogether(scaleXDown, scaleYDown, alphaOut);
		quickCollapseSet.setDuration(10);
		// Playback starts only after the enlargement finishes, so the audio begins with the row at
		// full size. animating is cleared even on a cancelled run, so clicks work again.
		expandSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!cancelled) {
					playVoice();
				}
				Logger.e("jdoe", "--------------->onAnimationEnd");
				animating = false;
			}
		});
	}

	public View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//快速连续点击
			if (commentView != null) {
				// Only the floating comment view carries the shared audio state, so clicks on rows
				// hosted anywhere else are ignored.
				if (commentView instanceof VideoFloatMediaCommentView) {
				} else {
					return;
				}
				// Accepts a click only if more than animDuration + 100 ms (400 + 100 = 500 ms)
				// passed since the last accepted one. lastTime lives on the shared comment
				// view, so the gap applies across all holders, not per item.
				if (System.currentTimeMillis() - ((VideoFloatMediaCommentView) commentView).getAudioFinalData().lastTime
						> animDuration + 100) {
					if (audioData != null) {
						// Flags are reset before togglePlay() so the next onStarted() check lets
						// audio through.
						audioData.isClickPlay = true;
						audioData.isCanPlay = true;
					}
					((VideoFloatMediaCommentView) commentView).getAudioFinalData().selected = false;
					((VideoFloatMediaCommentView) commentView).getAudioFinalData().pressed = false;
					((VideoFloatMediaCommentView) commentView).getAudioFinalData().visible = true;
					// lastTime is stamped after togglePlay returns, so the 500 ms gap counts from
					// the end of this toggle.
					togglePlay();
					((VideoFloatMediaCommentView) commentView).getAudioFinalData().lastTime = System.currentTimeMillis();
				}
			}
		}
	};

	public View.OnClickListener likeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleLike();
		}
	};

	/**
	 * Flips the reporting flag and icon, then hands the same bean to the listener in both
	 * directions. Audio is paused on every click, even when no listener or bean is set.
	 */
	public View.OnClickListener reportClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (reportListener != null && audioData != null) {
				if (!audioData.reportComment) {
					audioData.reportComment = true;
					reportIcon.setImageResource(R.drawable.audio_reporting);
					reportListener.onAudioData(audioData);
				} else {
					reportIcon.setImageResource(R.drawable.audio_report);
					audioData.reportComment = false;
					reportListener.onAudioData(audioData);
				}
			}
			onAudioPause();
		}
	};

	/**
	 * Opens the sender's profile through the router only when a non-empty suid exists;
	 * toUserClickListener does the same for the replied-to user.
	 */
	public View.OnClickListener fromUserClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (audioData != null && audioData.getFrom_user() != null && StringUtils.isNotEmpty(audioData
					.getFrom_user().getSuid())) {
				if (v.getContext() != null) {
					IncomeRouter driveRouter = new YxRouter().createRouterService(v.getContext(), IncomeRouter.class);
					driveRouter.toUserInfo(audioData.getFrom_user().getSuid());
				}
			}
		}
	};

	public View.OnClickListener toUserClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (audioData != null && audioData.getTo_user() != null && StringUtils.isNotEmpty(audioData.getTo_user()
					.getSuid())) {
				if (v.getContext() != null) {
					IncomeRouter driveRouter = new YxRouter().createRouterService(v.getContext(), IncomeRouter.class);
					driveRouter.toUserInfo(audioData.getTo_user().getSuid());
				}
			}
		}
	};

	/**
	 * Puts the row in its collapsed look: unplayed items show the not-played marker at alpha 0.6,
	 * played ones at alpha 0.3, which matches the start and end alphas of the animators. Like and
	 * report icons are hidden, the height goes back to normalParams, and a listener is told that
	 * reporting is off on every call.
	 */
	public void showIdle(AudioDataBean audioDataBean) {
        if (audioDataBean == null){
            return;
        }
		if (audioDataBean.getFrom_user() != null && StringUtils.isNotEmpty(audioDataBean.getFrom_user().getAvatar())) {
			PhotoUtils.setImage(fromAvatar, audioDataBean.getFrom_user().getAvatar());
			fromAvatar.setRoundBound(ConvertToUtils.dipToPX(getContext(), 0), -1);
		} else {
			fromAvatar.setImageResource(R.drawable.mpuilibs_default_avatar);
		}
		// The reply target and its label show only when the bean has a to_user with an avatar.
		if (audioDataBean.getTo_user() != null && StringUtils.isNotEmpty(audioDataBean.getTo_user().getAvatar())) {
			PhotoUtils.setImage(toAvatar, audioDataBean.getTo_user().getAvatar());
			toAvatar.setRoundBound(ConvertToUtils.dipToPX(getContext(), 0), -1);
			toAvatar.setVisibility(View.VISIBLE);
			reportText.setVisibility(View.VISIBLE);
		} else {
			toAvatar.setVisibility(View.GONE);
			reportText.setVisibility(View.GONE);
		}

		if (!audioDataBean.isPlayed) {
			notPlayFlag.setVisibility(View.VISIBLE);
			playFlag.setImageResource(R.drawable.audio_not_player);
			scaleLayout.setAlpha(0.6f);
		} else {
			notPlayFlag.setVisibility(View.GONE);
			playFlag.setImageResource(R.drawable.audio_falg);
			scaleLayout.setAlpha(0.3f);
		}

		if (likeIcon != null) {
			likeIcon.setVisibility(View.GONE);
		}
		if (reportIcon != null) {
			reportIcon.setImageResource(R.drawable.audio_report);
			reportIcon.setVisibility(View.GONE);
		}
		if (audioData != null) {
			// The time is written only when the holder's own audioData is set, but it shows the
			// argument's duration, for example 12 seconds as 12".
			timeText.setText(audioDataBean.getVoice_second() + "\"");
			isPlayingTime = false;
		}
		if (reportListener != null && audioData != null) {
			audioData.reportComment = false;
			reportListener.onAudioData(audioData);
		}
		blackBg.setBackgroundResource(R.drawable.audio_black_small_bg);
		commentRoot.setLayoutParams(normalParams);
	}
	/**
	 * Builds the enlarged look: it hides the reply target, shows the like icon and counts, swaps
	 * in the big background, and turns on the countdown through isPlayingTime.
	 */
	public void showPlaying(AudioDataBean data) {
        if (data == null){
            return;
        }
		toAvatar.setVisibility(View.GONE);
		reportText.setVisibility(View.GONE);
		if (likeIcon != null) {
			likeIcon.setVisibility(View.VISIBLE);
		}
		// The report icon is hidden only when the sender's suid equals the logged-in user's suid;
		// if anything in that check throws, the icon is shown.
		try {
			//自己的语音评论不显示举报
			if (UserSession.getInstance() != null && UserSession.getInstance().getCurrentUser() != null
					&& StringUtils.isNotEmpty(UserSession.getInstance().getCurrentUser().getSuid()) && data != null
					&& data.getFrom_user() != null && StringUtils.isNotEmpty(data.getFrom_user().getSuid())
					&& data.getFrom_user().getSuid().equals(UserSession.getInstance().getCurrentUser().getSuid())) {
				if (reportIcon != null) {
					reportIcon.setVisibility(View.GONE);
				}
			} else if (reportIcon != null) {
				reportIcon.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			if (reportIcon != null) {
				reportIcon.setVisibility(View.VISIBLE);
			}
		}
		if (notPlayFlag != null) {
			notPlayFlag.setVisibility(View.GONE);
		}
		if (playFlag != null) {
			playFlag.setImageResource(R.drawable.audio_playing);
		}
		if (audioData != null) {
			timeText.setText(data.getVoice_second() + "\"");
			isPlayingTime = true;
		}
		blackBg.setBackgroundResource(R.drawable.audio_black_big_bg);
		updateLikeView(audioData);
	}

	/**
	 * The count text appears only for like counts above 0; the icon shows the liked image for any
	 * liked value other than 0.
	 */
	public void updateLikeView(AudioDataBean audioDataBean) {
		if (audioDataBean != null) {
			if (audioDataBean.getLike() > 0) {
				likeCountText.setText(DeviceUtils.parseCount(audioDataBean.getLike()));
				likeCountText.setVisibility(View.VISIBLE);
			} else {
				likeCountText.setVisibility(View.GONE);
			}
		}
		if (audioDataBean != null) {
			if (audioDataBean.getLiked() == 0) {
				likeIcon.setImageResource(R.drawable.audio_like_not);
			} else {
				likeIcon.setImageResource(R.drawable.auido_liked);
			}
		}
	}

	/**
	 * Runs only when no expand animation is running and the network is up, or the comment is the
	 * user's own. If the shared index differs from this row's position, the row expands and claims
	 * the index. If it already matches, the click pauses a started clip, resumes an idle, paused
	 * or stopped one, or falls back to onAudioPause.
	 */
	public void togglePlay() {
		if (!animating && (NetworkUtils.isNetworkAvailable(getContext()) || isOwnComment())) {
			//播放声音
			if (commentView != null) {
				if (commentView instanceof VideoFloatMediaCommentView) {
				} else {
					return;
				}
				// Example: shared index 3 and this postion 5 give onPageStateChanged(3), then
				// expand(), onPageSelected(5) and index set to 5. A shared index of 0 skips
				// onPageStateChanged.
				if (((VideoFloatMediaCommentView) commentView).getAudioFinalData().index != 0
						&& ((VideoFloatMediaCommentView) commentView).getAudioFinalData().index != audioData.postion) {
					if (playController != null) {
						playController.onPageStateChanged(((VideoFloatMediaCommentView) commentView)
								.getAudioFinalData().index);
					}
				}
				//判断是否是同一个请求
				if (((VideoFloatMediaCommentView) commentView).getAudioFinalData().index != audioData.postion) {
					//抬起手指开始动画
					expand();
					//开始播放
					if (audioData != null && playController != null) {
						playController.onPageSelected(audioData.postion);
						((VideoFloatMediaCommentView) commentView).getAudioFinalData().index = audioData.postion;
					}
					//正在举报的时候要停止举报
					if (reportListener != null && audioData != null && audioData.reportComment) {
						audioData.reportComment = false;
						reportListener.onAudioData(audioData);
					}
				} else {
					//播放的暂停
					if (AudioPlayerManager.getInstance(getContext()) != null && AudioPlayerManager.getInstance
                            (getContext()).isStarted()) {
						onClickPause();
						Logger.e("jdoe", "audio play ---> pause");
						//暂停的播放
					} else if (AudioPlayerManager.getInstance(getContext()) != null &&
							(AudioPlayerManager.getInstance(getContext()).isIdle() || AudioPlayerManager
                                    .getInstance(getContext()).isPaused()
                                    || AudioPlayerManager.getInstance(getContext()).isStopped())) {
						playVoice();
						Logger.e("jdoe", "audio pause ---> play");
						//播放错误
					} else {
						onAudioPause();
					}

				}
			}
		} else if (!NetworkUtils.isNetworkAvailable(getContext())) {
			ToastUtils.showToast("网络异常，请检查网络");
		}
	}

	/**
	 * True only when both the sender's and the session user's suid are non-empty and equal; any
	 * missing piece gives false.
	 */
	public boolean isOwnComment() {
		if (audioData != null && audioData.getFrom_user() != null && StringUtils.isNotEmpty(audioData.getFrom_user()
				.getSuid()) && UserSession.getInstance() != null && UserSession.getInstance().getCurrentUser() !=
				null && StringUtils
                .isNotEmpty(UserSession.getInstance().getCurrentUser().getSuid())) {
			if (audioData.getFrom_user().getSuid().equals(UserSession.getInstance().getCurrentUser().getSuid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With both smid and svid present, the server reply overwrites like and liked. Without them,
	 * the like flips only on the local bean.
	 */
	public void toggleLike() {
		if (likeCall != null) {
			likeCall.cancel();
		}
		if (audioData != null && StringUtils.isNotEmpty(audioData.getSmid()) && StringUtils.isNotEmpty(audioData
				.getSvid())) {
			likeCall = commentApi.likeVoice(audioData.getSmid(), audioData.getSvid()).subscribe(new
                    SimpleApiCall<AudioLike>() {
				@Override
				public void onNext(AudioLike audioLike) throws Exception {
					if (audioLike != null && audioData != null) {
						audioData.setLike(audioLike.getLike());
						audioData.setLiked(audioLike.getLiked());
						updateLikeView(audioData);
					}
					if (audioLike != null && audioLike.getLiked() != 0) {
						if (callback != null) {
							callback.onLiked();
						}
					}
					if (audioLike != null && audioData != null) {
						// In the success report the second argument is "0", and the third is "2"
						// when the reply's liked is 0, otherwise "1". The error path sends "1" and
						// reverses the mapping using the bean's own liked value.
						DeliverStatistics.getInstance().reportCommentFavor(audioData.getSmid(), "0", audioLike
								.getLiked
								() == 0 ? "2" : "1", audioData.getSvid(), "1");
					}
				}

				@Override
				public void onError(Throwable t) {
					super.onError(t);
					if (audioData != null) {
						DeliverStatistics.getInstance().reportCommentFavor(audioData.getSmid(), "1", audioData
								.getLiked() == 0 ? "1" : "2", audioData.getSvid(), "1");
					}
				}
			});
		} else {
			//缺少 smid 或 svid 时只在本地切换点赞
			if (audioData != null) {
				// Local toggle example: like 5 and liked 0 become like 6 and liked 1, and onLiked
				// fires. Like 0 and liked 1 would drop to -1, so it is clamped to 0.
				long like = audioData.getLike();
				if (audioData.getLiked() == 0) {
					audioData.setLiked(1);
					like++;
					if (callback != null) {
						callback.onLiked();
					}
				} else {
					audioData.setLiked(0);
					like--;
				}
				if (like < 0) {
					like = 0;
				}
				audioData.setLike(like);
				updateLikeView(audioData);
			}
		}
	}


	/**
	 * onLiked fires only when a like turns on: on a server reply with a non-zero liked value, or
	 * on the local toggle from 0 to 1.
	 */
	public interface AudioCommentCallback {
		void onLiked();
	}

	public void setCallback(AudioCommentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Loads the new avatar and stores the user on the bean, then marks the clip playable and
	 * resets the shared visible and pressed flags so onStarted lets playback through. Any
	 * exception, including from the cast of commentView, is caught and ignored.
	 */
	public void setFromUser(AudioUserBean audioUser) {
		try {
			if (fromAvatar != null && audioUser != null && StringUtils.isNotEmpty(audioUser.getAvatar())) {
				PhotoUtils.setImage(fromAvatar, audioUser.getAvatar());
				fromAvatar.setRoundBound(ConvertToUtils.dipToPX(getContext(), 0), -1);

				if (audioData != null) {
					audioData.setFrom_user(audioUser);
				}

			}
			//网络请求后语音可以播放
			if (audioData != null) {
				audioData.isCanPlay = true;
			}
			((VideoFloatMediaCommentView) commentView).getAudioFinalData().visible = true;
			((VideoFloatMediaCommentView) commentView).getAudioFinalData().pressed = false;
		} catch (Exception e) {

		}

	}

	/**
	 * Stores the server voice id and reports exposure. A like made locally while svid was missing
	 * (liked == 1) is then sent to the server.
	 */
	public void onVoiceIdReady(String voiceId) {
		if (audioData != null && StringUtils.isNotEmpty(voiceId)) {
			audioData.setSvid(voiceId);
		}

		reportExposure();
		//需要向服务器发送点赞事件
		if (audioData.getLiked() == 1) {
			sendLike();
		}
	}

	/**
	 * Sends the same request as toggleLike, but without the onLiked callback, and always reports
	 * the third statistics argument as "1".
	 */
	public void sendLike() {
		if (likeCall != null) {
			likeCall.cancel();
		}
		if (audioData != null && StringUtils.isNotEmpty(audioData.getSmid()) && StringUtils.isNotEmpty(audioData
				.getSvid())) {
			likeCall = commentApi.likeVoice(audioData.getSmid(), audioData.getSvid()).subscribe(new
                    SimpleApiCall<AudioLike>() {
				@Override
				public void onNext(AudioLike audioLike) throws Exception {
					if (audioLike != null && audioData != null) {
						audioData.setLike(audioLike.getLike());
						audioData.setLiked(audioLike.getLiked());
						updateLikeView(audioData);
					}
					if (audioLike != null && audioData != null) {
						DeliverStatistics.getInstance().reportCommentFavor(audioData.getSmid(), "0", "1", audioData
								.getSvid(), "1");
					}
				}

				@Override
				public void onError(Throwable t) {
					super.onError(t);
					if (audioData != null) {
						DeliverStatistics.getInstance().reportCommentFavor(audioData.getSmid(), "1", "1", audioData
								.getSvid(), "1");
					}
				}
			});
		}
	}

	/**
	 * Pauses the video first, then pauses a started clip or releases the player and shows the
	 * paused visuals.
	 */
	public void onRecordStart() {
		Logger.e("jdoe", "开始录音");
		PlayerManager.getInstance().pause();
		onRecordPause();
	}

	/**
	 * Clears the reporting flag and icon without calling the report listener, then resumes the
	 * video.
	 */
	public void onRecordStop() {
		Logger.e("jdoe", "结束录音");

		if (reportListener != null && audioData != null) {
			if (audioData.reportComment) {
				audioData.reportComment = false;
				reportIcon.setImageResource(R.drawable.audio_report);
			}
		}
		PlayerManager.getInstance().resume();
	}

	/**
	 * 正真的播放声音
	 */
	public void playVoice() {

		if (getContext() != null && audioData != null && StringUtils.isNotEmpty(audioData.getVoice_amr())) {

			// A remote URL that is already cached is replaced on the bean by its local cache path,
			// so later calls use the file directly.
			if (audioData.getVoice_amr().startsWith("http")) {
				if (AudioCache.getInstance().isCached(audioData.getVoice_amr())) {
					audioData.setVoice_amr(AudioCache.getInstance().getCachePath(audioData.getVoice_amr()));
				}
			}
			// The video is paused only once a playable file exists; otherwise the clip is
			// downloaded and onDownloadComplete starts it later.
			if (AudioCache.getInstance().fileExists(audioData.getVoice_amr())) {
				AudioPlayerService.play(getContext(), audioData.getVoice_amr());
				PlayerManager.getInstance().pause();
				Logger.e("jdoe", "触发播放语音");
			} else {
				AudioCache.getInstance().download(audioData.getVoice_amr(), downloader);
			}
		}
		// The callback and playing visuals are set whether playback started, a download began, or
		// the bean had no clip at all.
		AudioPlayerManager.getInstance(getContext()).setCallback(this);
		showPlayingState();
	}

	/**
	 * Plays only when the download's flag equals the bean's current clip URL, so a finished
	 * download for another item is ignored. For example, path /cache/audio with name a.amr becomes
	 * /cache/audio/a.amr.
	 */
	public void onDownloadComplete(DownloadInfo info) {
		if (audioData != null && StringUtils.isNotEmpty(audioData.getVoice_amr())) {
			if (info != null && StringUtils.isNotEmpty(info.getFalg())) {
				if (audioData.getVoice_amr().equals(info.getFalg())) {
					audioData.setVoice_amr(info.getPath() + File.separator + info.getName());
					if (audioData != null && StringUtils.isNotEmpty(audioData.getVoice_amr())) {
						Logger.e("jdoe", "触发播放语音");
						AudioPlayerService.play(getContext(), audioData.getVoice_amr());
						PlayerManager.getInstance().pause();
					}
				}
			}
		}
	}

	//录音暂停
	public void onRecordPause() {
		Logger.e("jdoe", "录音暂停");
		try {
			// A started clip is paused so it can resume; in any other player state the player is
			// released.
			if (AudioPlayerManager.getInstance(getContext()) != null && AudioPlayerManager.getInstance(getContext()).isStarted()) {
				AudioPlayerService.pause(getContext());
			} else {
				AudioPlayerService.release(getContext());
			}
			showPauseState();
		} catch (Exception e) {
		}
	}

	/**
	 * 异常情况下的暂停
	 */
	public void onAudioPause() {
		Logger.e("jdoe", "异常暂停");
		try {
			if (AudioPlayerManager.getInstance(getContext()) != null && AudioPlayerManager.getInstance(getContext()).isStarted()) {
				AudioPlayerService.pause(getContext());
			} else {
				AudioPlayerService.release(getContext());
			}
			showPauseState();
			((VideoFloatMediaCommentView) commentView).getAudioFinalData().pressed = true;

		} catch (Exception e) {
		}
	}

	/**
	 * 点击暂停
	 */
	public void onClickPause() {
		Logger.e("jdoe", "点击暂停");
		try {
			AudioPlayerService.pause(getContext());
			showPauseState();
			((VideoFloatMediaCommentView) commentView).getAudioFinalData().pressed = true;
			pauseCount++;
		} catch (Exception e) {
		}
	}

	/**
	 * 离开时的暂停
	 */
	public void onLeavePause() {
		Logger.e("jdoe", "离开暂停");
		try {
			if (AudioPlayerManager.getInstance(getContext()) != null && AudioPlayerManager.getInstance(getContext()).isStarted()) {
				AudioPlayerService.pause(getContext());
			} else {
				AudioPlayerService.release(getContext());
			}
			showPauseState();
			((VideoFloatMediaCommentView) commentView).getAudioFinalData().pressed = true;
			reportPlayStats();
		} catch (Exception e) {
		}
	}

	public void stopVoice() {
		AudioPlayerService.stop(getContext());
		showIdleState();
	}

	/**
	 * cancelled is set before expandSet.cancel() so the end listener does not start playback on a
	 * holder that is being torn down.
	 */
	public void onDestroyPlay() {
		AudioPlayerService.stop(getContext());
		AudioPlayerService.release(getContext());
		//停止扩展的动画
		if (expandSet != null) {
			cancelled = true;
			Logger.e("jdoe", "---------------------> cancle setmax");
			expandSet.cancel();
		}
		showIdleState();
	}

	public void showPlayingState() {
		if (playFlag != null) {
			playFlag.setImageResource(R.drawable.audio_playing);
		}
		playAnimView.playAnimation();
		playAnimView.setVisibility(View.VISIBLE);
		pauseFlag.setVisibility(View.GONE);

	}

	public void showPauseState() {
		if (playFlag != null) {
			playFlag.setImageResource(R.drawable.audio_player_pause);
		}
		playAnimView.pauseAnimation();
		playAnimView.setVisibility(View.GONE);
		pauseFlag.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the full duration text, because onProgress may have replaced it with a countdown.
	 */
	public void showIdleState() {
		if (playFlag != null) {
			playFlag.setImageResource(R.drawable.audio_falg);
		}
		if (audioData != null && timeText != null) {
			timeText.setText(audioData.getVoice_second() + "\"");
		}

		playAnimView.pauseAnimation();
		playAnimView.setVisibility(View.GONE);

		pauseFlag.setVisibility(View.GONE);
	}

	/**
	 * Order matters: animating and state are set first so clicks and onStarted see the playing
	 * row, then the layout switches to maxParams before scaling starts. Any exception is
	 * swallowed.
	 */
	public void expand() {
		try {
			animating = true;
			state = STATE_PLAYING;
			onExpandStart();
			commentRoot.setLayoutParams(maxParams);
			cancelled = false;
			expandSet.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Switches to the idle look before shrinking, and clears isClickPlay so later play reports
	 * send "0" for the click flag.
	 */
	public void collapse() {
		try {
			state = STATE_PAUSED;
			onCollapseEnd();
			commentRoot.setLayoutParams(normalParams);
			collapseSet.start();
			if (audioData != null) {
				audioData.isClickPlay = false;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Marks the clip as played as soon as expansion starts, so a later showIdle gives it the 0.3
	 * alpha.
	 */
	public void onExpandStart() {
		if (audioData != null) {
			//展开动画开始时，视为已播放
			audioData.isPlayed = true;
			showPlaying(audioData);
			showPlayingState();
		}
	}

	/**
	 * Called by collapse before the shrink animation starts. It clears reporting, and through
	 * showIdle the listener is told reporting is off.
	 */
	public void onCollapseEnd() {
		if (audioData != null) {
			//收起时视为已播放，并取消举报状态
			audioData.isPlayed = true;
			audioData.reportComment = false;
			showIdle(audioData);
			playAnimView.pauseAnimation();
			playAnimView.setVisibility(View.GONE);
			pauseFlag.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewAttached() {
		super.onViewAttached();
	}

	/**
	 * 上报语音评论的曝光量
	 */
	public void reportExposure() {
		if (audioData != null && audioData.getFrom_user() != null) {
			DeliverStatistics.getInstance().reportVoiceCommentShow(audioData.getSmid(), audioData.getSvid());
			Logger.e("jdoe", "语音曝光 ---》 postion" + audioData.postion);
		}
	}

	//暂停次数
	private int pauseCount = 0;
	//是否播放完成
	private boolean finished = false;

	/**
	 * 上报播放统计事件
	 */
	public void reportPlayStats() {
		if (audioData != null) {
			String playtime = "0";
			try {
				if (AudioPlayerManager.getInstance(getContext()) != null) {
					playtime = "" + (AudioPlayerManager.getInstance(getContext()).getCurrentPosition() / 1000);
				}
				if (finished) {
					playtime = "" + audioData.getVoice_second();
				}
				Log.e("jdoe", "playtime = " + playtime);
			} catch (Exception e) {
			}
			DeliverStatistics.getInstance().reportVoiceCommentPlay(audioData.getSmid(), audioData.isClickPlay ? "1"
					: "0", audioData.getVoice_second() + "", playtime + "", pauseCount + "", audioData.getSvid());
		}
		finished = false;
		pauseCount = 0;
	}

	/**
	 * Same report as reportPlayStats, but with "2" in place of the click flag; onStopped calls it
	 * after pausing.
	 */
	public void reportStop() {
        try{
            if (audioData != null) {
                String playtime = "0";
                try {
                    if (AudioPlayerManager.getInstance(getContext()) != null) {
                        playtime = "" + (AudioPlayerManager.getInstance(getContext()).getCurrentPosition() / 1000);
                    }
                    if (finished) {
                        playtime = "" + audioData.getVoice_second();
                    }
                    Log.e("jdoe", "playtime = " + playtime);
                } catch (Exception e) {
                }
                DeliverStatistics.getInstance().reportVoiceCommentPlay(audioData.getSmid(),
                        "2", audioData.getVoice_second() + "", playtime + "", pauseCount + "", audioData.getSvid());
            }
            finished = false;
            pauseCount = 0;
        }catch (Exception e){}
	}


	/**
	 * 播放的回调
	 */
	@Override
	public void onStarted() {
		try {
			Logger.e("jdoe",
					"" + ((VideoFloatMediaCommentView) commentView).getAudioFinalData().selected +
							"" + (!((VideoFloatMediaCommentView) commentView).getAudioFinalData().visible) +
							"" + (((VideoFloatMediaCommentView) commentView).getAudioFinalData().pressed) +
							"" + (audioData == null ? false : !audioData.isCanPlay));
			if (!((VideoFloatMediaCommentView) commentView).getAudioFinalData().selected && ((VideoFloatMediaCommentView)
					commentView).getAudioFinalData().visible && !((VideoFloatMediaCommentView) commentView).getAudioFinalData
					().pressed && (audioData == null || audioData.isCanPlay)) {
				//再次校验
				if (state == STATE_PLAYING) {
					//暂停视频
					PlayerManager.getInstance().pause();
					//显示播放状态
					showPlayingState();
				}
			} else {
				onAudioPause();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onPaused() {
		try {
			if (!((VideoFloatMediaCommentView) commentView).getAudioFinalData().selected) {
				PlayerManager.getInstance().resume();
			}
			showPauseState();
		} catch (Exception e) {
		}

	}

	@Override
	public void onStopped() {
		onAudioPause();
		reportStop();
	}

	@Override
	public void onCompleted() {
		try {
			// Only counts as finished when this holder still owns the shared index. A late
			// completion for an item the user moved away from just pauses.
			if (!((VideoFloatMediaCommentView) commentView).getAudioFinalData().selected && audioData != null &&
					((VideoFloatMediaCommentView) commentView).getAudioFinalData().index == audioData.postion) {
				finished = true;
				playController.onPageScrolled(audioData.postion);
			} else {
				onAudioPause();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onError() {
		try {
			if (!((VideoFloatMediaCommentView) commentView).getAudioFinalData().selected) {
				PlayerManager.getInstance().resume();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onProgress(final int totalTime, final int centerTime) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Logger.e("jdoe", "totaltime = " + totalTime + "centertime = " + centerTime);
				// Only while expanded. showIdle() clears isPlayingTime so the collapsed row keeps
				// its full duration.
				if (isPlayingTime) {
					if (totalTime <= 0) return;
					if (centerTime <= 0) return;
					if (totalTime < centerTime) return;
					timeText.setText((totalTime - centerTime) / 1000 + "\"");
				}
			}
		});
	}

	@Override
	public void onReleased() {
		try {
			if (!((VideoFloatMediaCommentView) commentView).getAudioFinalData().selected) {
				PlayerManager.getInstance().resume();
			}
		} catch (Exception e) {
		}
	}

}
