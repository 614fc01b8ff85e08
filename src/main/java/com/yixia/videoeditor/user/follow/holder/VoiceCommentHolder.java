/*
 * Shows one message-list row for a reply to the user's voice comment and lets the user play, pause
 * and resume the reply's audio in place. A click on the voice area checks the shared
 * AudioPlayerManager's state and current URL to decide whether to pause, resume, or stop another
 * clip and start this one. playVoice registers the holder as the manager's callback, so player
 * events arrive in the on* methods. Those callbacks record a play state on the item's to_object
 * voice, which onBindData reads back to redraw a recycled row. They also drive the show* methods
 * that switch the icons and countdown, and finished or stopped plays are reported to
 * DeliverStatistics with the played seconds and pause count.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.yixia.base.app.UserSession;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.MessageItemBean;
import com.yixia.bean.follow.MessageObjectBean;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mpuser.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.utils.helper.audioplayer.AudioPlayerManager;
import com.yixia.utils.helper.audioplayer.AudioPlayerListener;
import com.yixia.utils.helper.audioplayer.AudioPlayerService;
import com.yixia.videoeditor.user.follow.action.ActionCallback;
import com.yixia.videoeditor.user.follow.action.FeedClickListener;
import com.yixia.videoeditor.user.follow.action.ItemClickListener;
import com.yixia.videoeditor.user.follow.action.MessageUserClickListener;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class VoiceCommentHolder extends BaseViewHolder<MessageItemBean> implements AudioPlayerListener {

    private TextView voiceLengthText,voiceLengthFlag,voiceMainFlag;
    private View messageInfoView, readFlagView;
    /**
     * Set by onStarted and cleared by reportPlayback, so each started play is reported at most
     * once even if both a completion and a stop arrive.
     */
    private boolean playing = false;
    /**
     * Seconds left in the current play, taken from onProgress; -1 means no progress is known, and
     * showPaused then falls back to the full length.
     */
    public int remainingSeconds;

    private MpImageView userAvatar, messageUserAvatar;
    private RelativeLayout voiceInfoLayout,voiceRootLayout;
    private LottieAnimationView playingAnimation;
    private TextView nicknameView, voiceMessageTime, messageText, updateTimeView;
    private MpImageView rightImage;
    private ImageView pauseIcon;

    private MessageUserClickListener userClickListener;
    private FeedClickListener mediaClickListener;
    private ItemClickListener contentClickListener;
    private FollowMineFragment fragment;
    private ActionCallback listener;
    private ImageView coverIcon,playFlagIcon;
    private View rootView;
    /**
     * Length of the reply's voice, from getObject(); toVoiceSecond below holds the length of the
     * to_object voice.
     */
    private int voiceSecond;
    private int toVoiceSecond;
    /**
     * Whole seconds played so far, written by onProgress and replaced with the full length when
     * the play completes.
     */
    private int playTime = 0;

    /**
     * Any message on this handler starts playVoice. Clicks send message 0 with a 100 ms delay
     * after stopping another clip, and a direct play removes pending messages first so the clip is
     * not started twice.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playVoice();
        }
    };

    /**
     * The listener is told about every media change this holder causes: with the voice URL and
     * media id on play, or with two empty strings on stop.
     */
    public VoiceCommentHolder(View parent, FollowMineFragment fragment, ActionCallback listener) {
        super((ViewGroup) parent, R.layout.mpuser_voice_comment_voice_item);
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        voiceRootLayout = (RelativeLayout) findView(R.id.message_info_voice_rl);
        playingAnimation = (LottieAnimationView) findView(R.id.message_play_voice_lottie);
        playingAnimation.loop(true);
        /**用户头像*/
        userAvatar = (MpImageView) findView(R.id.img_user_icon_iv);
        userAvatar.setRoundBound();
        /**用户昵称*/
        nicknameView = (TextView) findView(R.id.tv_nickname);
        /**评论文字内容*/
        messageText = (TextView) findView(R.id.tv_message_info);
        /**评论时间*/
        updateTimeView = (TextView) findView(R.id.tv_updatetime);
        /**语音是否在播放的图标*/
        pauseIcon = (ImageView) findView(R.id.message_play_voice_pause_iv);
        /**留言自己的头像*/
        messageUserAvatar = (MpImageView) findView(R.id.img_message_user_icon_iv);
        /**留言语音的时长*/
        voiceMessageTime = (TextView) findView(R.id.voice_message_time_tv);
        voiceMainFlag = (TextView) findView(R.id.voice_main_message_flag);
        /**命中视频的图片*/
        rightImage = (MpImageView) findView(R.id.img_rigth);
        /**语音信息*/
        voiceInfoLayout = (RelativeLayout) findView(R.id.message_info_voice_rl);
        voiceLengthFlag = (TextView) findView(R.id.message_info_voice_length_flag);
        voiceLengthText = (TextView) findView(R.id.message_info_voice_length_tv);
        /**语音是否播放读*/
        readFlagView = findView(R.id.message_info_read_falg);
        /**主要内容*/
        messageInfoView = findView(R.id.mpuser_message_info_rl);
        coverIcon = (ImageView) findView(R.id.image_cover_icon);
        playFlagIcon = (ImageView) findView(R.id.message_info_falg);
        rootView = findView(R.id.layout_root);
        setupClickListeners();

    }

    private void setupClickListeners() {
        userClickListener = new MessageUserClickListener();
        mediaClickListener = new FeedClickListener();
        contentClickListener = new ItemClickListener();
        messageInfoView.setOnClickListener(contentClickListener);
        userAvatar.setOnClickListener(userClickListener);
        rightImage.setOnClickListener(mediaClickListener);
        // While the player is started, the same URL pauses, and a different one is stopped and
        // this clip is queued. While it is paused, the same URL resumes through playVoice, and a
        // different one is stopped and this clip is queued. When neither state holds, play starts
        // at once.
        voiceRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageItemBean data = getData();
                if (AudioPlayerManager.getInstance(getContext()).isStarted()) {
                    if (data != null && data.getObject() != null && data.getObject().getVoice() != null) {
                        String currentUrl = AudioPlayerManager.getInstance(getContext()).getCurrentUrl();
                        // The URL match compares this item's voice_amr with the manager's current
                        // URL, so a pause only affects the clip this row is showing.
                        if (StringUtils.isNotEmpty(currentUrl) && data.getObject().getVoice().getVoice_amr().equals(currentUrl)) {
                            pauseVoice();
                        } else {
                            stopVoice();
                            handler.sendEmptyMessageDelayed(0, 100);
                        }
                    } else {
                        // Without voice data the queued playVoice finds no URL and does nothing.
                        handler.sendEmptyMessageDelayed(0, 100);
                    }

                } else if (AudioPlayerManager.getInstance(getContext()).isPaused()) {
                    if (data != null && data.getObject() != null && data.getObject().getVoice() != null) {
                        String currentUrl = AudioPlayerManager.getInstance(getContext()).getCurrentUrl();
                        if (StringUtils.isNotEmpty(currentUrl) && data.getObject().getVoice().getVoice_amr().equals(currentUrl)) {
                            playVoice();
                        } else {
                            stopVoice();
                            handler.sendEmptyMessageDelayed(0, 100);
                        }
                    }
                } else {
                    handler.removeMessages(0);
                    playVoice();
                }
            }
        });
    }

    /**
     * Play types are kept on the to_object voice: 1 playing, 2 paused, 3 not playing, and 0 idle;
     * onBindData maps them back to the show* methods.
     */
    @Override
    public void onStarted() {
        getData().getTo_object().getVoice().setPlayType(1);
        playing = true;
        showPlaying();
    }

    @Override
    public void onPaused() {
        getData().getTo_object().getVoice().setPlayType(2);
        showPaused();
    }

    @Override
    public void onError() {
        getData().getTo_object().getVoice().setPlayType(3);
        showNotPlaying();
    }

    /**
     * Completion reports the play as finished, so the reported play time becomes the full voice
     * length.
     */
    @Override
    public void onCompleted() {
        getData().getTo_object().getVoice().setPlayType(3);
        showNotPlaying();
        reportPlayback(true);
    }

    /**
     * A stop reports the seconds reached so far before the row is reset.
     */
    @Override
    public void onStopped() {
        getData().getTo_object().getVoice().setPlayType(3);
        reportPlayback(false);
        showNotPlaying();
    }

    /**
     * Times arrive in milliseconds. For example, totalTime 15000 and position 4000 give 11 seconds
     * remaining on screen and a playTime of 4.
     */
    @Override
    public void onProgress(final int totalTime, final int position) {
        // A zero total gives no usable countdown, so progress is ignored until the length is
        // known.
        if (totalTime == 0) {
            return;
        }
        // The text update is posted through handler so it runs on the thread that created the
        // holder; playTime below is set directly on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                remainingSeconds = (totalTime - position) / 1000;
                voiceLengthText.setText("" + remainingSeconds);
            }
        });
        playTime = position / 1000;
        Log.e("我的消息页面上报","totaltime = "+totalTime+"   centertime  = "+position+"   playTime"+playTime);
    }

    @Override
    public void onReleased() {
        getData().getTo_object().getVoice().setPlayType(3);
        showNotPlaying();
    }

    private void bindClickData(MessageItemBean messageItem) {
        mediaClickListener.bind(getContext(), messageItem.getMedia(),fragment);
        userClickListener.bind(getContext(), messageItem.getFrom_user(),fragment);
        contentClickListener.bind(getContext(), messageItem,fragment);
    }

    /**
     * A row bound while a clip plays still shows that clip's state, because the play type lives on
     * the item rather than on the holder.
     */
    @Override
    public void onBindData(MessageItemBean messageItemBean) {
        messageText.setText("回复了你的语音评论");
        int pos = getAdapterPosition();
        View tagView = findView(R.id.view_tag);
        tagView.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        /**有新的消息*/
        if (FollowMineFragment.unreadCount > pos){
            // Rows at positions below unreadCount get the tinted background, as in the other
            // message holders.
            rootView.setBackgroundColor(Color.parseColor("#FFFFFDEE"));
        }else {
            rootView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
        if (messageItemBean != null) {
            String media_pic = "";
            if (messageItemBean.getMedia() != null && messageItemBean.getMedia().getMeta_data()!=null
                    && messageItemBean.getMedia().getMeta_data().getPics()!=null)
                media_pic = messageItemBean.getMedia().getMeta_data().getPics().getPic();
            String user_pic = "";
            if (messageItemBean.getFrom_user() != null && StringUtils.isNotEmpty(messageItemBean.getFrom_user().getAvatar()))
                user_pic = messageItemBean.getFrom_user().getAvatar();
            PhotoUtils.setImage(userAvatar, user_pic, 2);
            String self_pic = UserSession.getInstance().getCurrentUser().getAvatar();
            PhotoUtils.setImage(messageUserAvatar, self_pic, 2);
            rightImage.setCornerRadius(ConvertToUtils.dp2Px(2));
            if (messageItemBean.getMedia() == null || messageItemBean.getMedia().getStatus() != 1) {
                PhotoUtils.setImage(rightImage, PhotoUtils.getResUri(R.drawable.mpuser_message_icon_deleted));
                coverIcon.setVisibility(View.GONE);
            } else {
                coverIcon.setVisibility(View.VISIBLE);
                PhotoUtils.setImage(rightImage, media_pic, 2);
            }

            if (messageItemBean.getFrom_user() != null) {
                nicknameView.setText(messageItemBean.getFrom_user().getNick());
            }
            if (messageItemBean.getCreated_at() != 0) {
                updateTimeView.setText(DateUtil.getTimeDiff(messageItemBean.getCreated_at()));
            }
            // Both lengths are reset to 0 first, so an item without voice data shows 0 instead of
            // the previous item's value.
            voiceSecond = 0;
            if (messageItemBean.getObject() != null && messageItemBean.getObject().getVoice() != null)
            {
                voiceSecond = messageItemBean.getObject().getVoice().getVoice_second();
            }
            voiceLengthText.setText("" + voiceSecond);
            voiceLengthFlag.setText("\"");
            toVoiceSecond = 0;
            if (messageItemBean.getTo_object() != null && messageItemBean.getTo_object().getVoice() != null) {
                toVoiceSecond = messageItemBean.getTo_object().getVoice().getVoice_second();
            }
            voiceMessageTime.setText("" + toVoiceSecond);
            voiceMainFlag.setText("\"");
            /**绑定点击事件*/
            bindClickData(messageItemBean);
            /**按播放状态显示语音*/
            if (messageItemBean.getTo_object() != null && messageItemBean.getTo_object().getVoice() != null) {
                // The state is redrawn only when the to_object voice exists; any play type other
                // than 0, 1 or 2 shows the not-playing look.
                int playType = messageItemBean.getTo_object().getVoice().getPlayType();
                if (playType == 0) {//空闲
                    showIdle();
                } else if (playType == 1) {
                    showPlaying();
                } else if (playType == 2) {
                    showPaused();
                } else {
                    showNotPlaying();
                }
            }
        }

    }

    /**
     * Plays the item's voice_amr URL only when it is non-empty. The holder becomes the manager's
     * callback before the service is asked to play, so the events for this clip arrive here.
     */
    public void playVoice() {
        MessageItemBean data = getData();
        if (data.getObject() != null && data.getObject().getVoice() != null) {
            if (StringUtils.isNotEmpty(data.getObject().getVoice().getVoice_amr())) {
                String voiceUrl = data.getObject().getVoice().getVoice_amr();
                if (StringUtils.isNotEmpty(voiceUrl)) {
                    AudioPlayerManager.getInstance(getContext()).setCallback(this);
                    AudioPlayerService.play(getContext(), voiceUrl);
                    // The media id is sent as an empty string when the item has no media.
                    if (listener != null) {
                        listener.onMediaChanged(voiceUrl, data.getMedia() != null ? data.getMedia().getSmid() : "");
                    }
                }
            }
        }
    }

    /**
     * Each pause adds one to the item's suspend count, which reportPlayback sends and then resets
     * to 0.
     */
    public void pauseVoice() {
        MessageItemBean data = getData();
        data.setSuspend(data.getSuspend()+1);
        AudioPlayerService.pause(getContext());
    }

    public void stopVoice() {
        AudioPlayerService.stop(getContext());
        if(listener != null){
            listener.onMediaChanged("","");
        }
    }

    /**
     * Resets the countdown text to the full voice length and marks remainingSeconds unknown, so a
     * later pause also shows the full length.
     */
    private void showNotPlaying() {
        remainingSeconds = -1;
        if (getData() != null && getData().getObject() != null && getData().getObject().getVoice() != null){
            int second = getData().getObject().getVoice().getVoice_second();
            voiceLengthText.setText(""+second);
        }
        playingAnimation.cancelAnimation();
        playingAnimation.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.GONE);
        playFlagIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.audio_not_player));


    }

    /**
     * Shows the pause icon and freezes the text at the seconds left, or at the full length if no
     * progress has arrived.
     */
    private void showPaused() {
        playingAnimation.cancelAnimation();
        playingAnimation.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.VISIBLE);
        playFlagIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.audio_player_pause));

        if (remainingSeconds == -1){
            voiceLengthText.setText(""+voiceSecond);
        }else {
            voiceLengthText.setText(""+remainingSeconds);
        }

    }

    /**
     * Hides the read flag view and the pause icon, and starts the looping animation only if it is
     * not already running, so repeated calls do not restart it.
     */
    private void showPlaying() {
        if(playingAnimation != null) {
            playFlagIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.audio_playing));
            readFlagView.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);
            playingAnimation.setVisibility(View.VISIBLE);
            if (!playingAnimation.isAnimating()) {
                playingAnimation.playAnimation();
            }
        }
    }

    /**
     * Idle is the only state that shows the read flag view; it also resets the countdown to the
     * full length.
     */
    public void showIdle(){
        remainingSeconds = -1;
        playFlagIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.audio_not_player));
        readFlagView.setVisibility(View.VISIBLE);
        pauseIcon.setVisibility(View.GONE);
        playingAnimation.cancelAnimation();
        playingAnimation.setVisibility(View.GONE);
        if (getData() != null && getData().getObject() != null && getData().getObject().getVoice() != null){
            int second = getData().getObject().getVoice().getVoice_second();
            voiceLengthText.setText(""+second);
        }
    }

    //上报语音评论的使用情况
    public void reportPlayback(boolean isFinished) {
        // Reports only a play that onStarted marked. For example, a 20 s voice stopped at 7 s
        // reports 20 and 7, while a completed one reports 20 and 20, together with the pause
        // count.
        if (playing && getData() != null && getData().getObject() != null && getData().getObject().getVoice() != null){
            try {
                int voice_second = getData().getObject().getVoice().getVoice_second();
                if (isFinished) {
                    playTime = voice_second;
                }
                // A missing media throws inside the try and the exception is swallowed: nothing is
                // reported and the suspend count stays, but playing is still cleared below.
                String from_smid = getData().getMedia().getSmid();//命中视频id
                String voice_id = getData().getObject().getVoice().getSvid();//语音评论对应的svid
                DeliverStatistics.getInstance().reportVoiceCommentPlay(from_smid, "1", voice_second + "", playTime + "", getData().getSuspend()+"", voice_id);
                getData().setSuspend(0);
            } catch (Exception e) {

            }
            playing = false;
        }
    }

    /**
     * Each time the row is attached, a show event is reported with the voice's smid and svid, so a
     * row scrolled back into view reports again.
     */
    @Override
    public void onViewAttached() {
        super.onViewAttached();
        MessageItemBean data = getData();
        if (data != null && data.getObject() != null && data.getObject().getVoice() != null) {
            MessageObjectBean.MessageVoice voice = data.getObject().getVoice();
            String smid = voice.getSmid();//命中视频id
            String svid = voice.getSvid();//语音评论id
            DeliverStatistics.getInstance().reportVoiceCommentShow(smid,svid);
        }
    }
}
