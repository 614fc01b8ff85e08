/*
 * A hold-to-record voice comment bar. It shows the signed-in user's avatar, drives an AMR recorder
 * from the record button's gestures, and sends a finished clip on to upload or asks for login
 * first. On success the path is: onRecordFinish builds a local comment bean for the host callback,
 * requestUploadToken fetches storage credentials, uploadVoice puts the file into object storage on
 * a background task, and submitComment posts the stored key to the voice API. Each outcome is
 * reported through reportVoiceCommentPost. currentComment is the live reply target, which is
 * copied into replyComment when a recording finishes so the later async steps read that snapshot.
 * setFeedBean must run before any recording, because the record callbacks read feedBean's smid.
 */
package com.yixia.verhvideo.audiorecord.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obs.services.ObsClient;
import com.obs.services.model.PutObjectResult;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.audio.AudioDataBean;
import com.yixia.bean.feed.audio.AudioUserBean;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.router.router.YxRouter;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.audiorecord.a.VoiceApi;
import com.yixia.verhvideo.audiorecord.b.AudioRecordView2;
import com.yixia.verhvideo.audiorecord.bean.DurationHolder;
import com.yixia.verhvideo.audiorecord.bean.UnloadRecordBean;
import com.yixia.verhvideo.audiorecord.c.AmrRecorder;
import com.yixia.verhvideo.audiorecord.c.RecordDialog;
import com.yixia.verhvideo.audiorecord.recorder.RecordTipDialog;
import com.yixia.verhvideo.video.callback.AudioCallback;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.dialog.VoiceLoginDialog;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;

/**
 * Listens to the user session so the avatar follows login, logout and profile changes. It also
 * acts as an AudioCallback, so a host can set or clear the reply target through onAudioData.
 */
public class AudioRecordView extends RelativeLayout implements UserSession.SyncListener, UserSession.UpdateListener, AudioCallback {
    private LinearLayout rootView;
    private ImageView micIcon;
    private TextView tagText1;
    private TextView tagText2;
    private SimpleDraweeView avatarView;
    private AudioRecordButton recordButton;
    private MpImageView userIconView;
    private RecordDialog recordUi;
    private RecordTipDialog tipHelper;
    /**
     * Duration handed to onRecordFinish. It is sent as a string in every later report, and
     * truncated to int for the local bean and the post.
     */
    private float voiceSeconds;
    private AmrRecorder audioStorage;
    private Context context;
    private FeedBean feedBean;
    /**
     * Read from the recorder after release. It is only treated as a clip when hasVoiceFile finds a
     * non-empty existing file.
     */
    private String voicePath;
    /**
     * Passed to getVolumeLevel on every time tick, and set back to zero when a recording starts.
     */
    private DurationHolder recordState;
    private AudioDataBean currentComment;//暂存的评论数据
    private AudioDataBean replyComment;//暂存的回复数据
    private AudioDataBean voiceComment;//暂存的语音评论数据
    public InstallChecker loginHelper;
    /**
     * Set from showLoginDialog's return value and cleared again in that dialog's dismiss listener.
     */
    public boolean loginDialogShowing = false;//用来标记 引导用户去登录界面 是不是正在弹出
    /**
     * May stay null; every use below checks it first.
     */
    private AudioRecordView2 callBack;

    public void setAudioRecordCallBack(AudioRecordView2 callBack) {
        this.callBack = callBack;
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before init so the avatar click listener has a login gate to call.
        loginHelper = LoginGate.getInstance();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the layout into this view itself, so bindViews can only find the children after
        // this call.
        inflate(context, R.layout.layout_record_btn, this);
        bindViews();
        refreshAvatar();
        // The recorder must exist before setListeners, which registers its start callback on
        // audioStorage.
        initRecorder(context);
        setListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the session singleton keeps no reference
        // to a view that has left the window.
        UserSession.getInstance().addSyncListener(this);
        UserSession.getInstance().addUpdateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserSession.getInstance().removeSyncListener(this);
        UserSession.getInstance().removeUpdateListener(this);
    }

    private void bindViews() {
        rootView = findViewById(R.id.mp_record_rootview);
        micIcon = findViewById(R.id.mp_record_iv);
        avatarView = findViewById(R.id.mp_record_avatar_iv);
        tagText1 = findViewById(R.id.mp_record_tv_tag1);
        tagText2 = findViewById(R.id.mp_record_tv_tag2);
        recordButton = findViewById(R.id.mp_record_btn);
        userIconView = findViewById(R.id.mp_user_icon);
    }

    /**
     * Falls back to the default drawable when there is no user, the user is not logged in, or the
     * avatar string is empty. The 2dp white round border is applied in every case.
     */
    private void refreshAvatar() {
        POUser pOUser = UserSession.getInstance().getCurrentUser();
        if (pOUser != null && pOUser.isLogin()) {
            if (!TextUtils.isEmpty(pOUser.getAvatar())) {
                PhotoUtils.setImage(userIconView, pOUser.getAvatar());
            } else {
                PhotoUtils.setImage(userIconView, PhotoUtils.getResUri(R.drawable.mpuilibs_default_avatar));
            }
        } else {
            PhotoUtils.setImage(userIconView, PhotoUtils.getResUri(R.drawable.mpuilibs_default_avatar));
        }
        userIconView.setRoundBound(ConvertToUtils.dipToPX(context, 2), Color.WHITE);
    }


    private void initRecorder(Context context) {
        recordState = new DurationHolder();
        recordUi = new RecordDialog(context);
        // Recordings go to a fixed folder under the external storage root. The final file path is
        // read later through getFilePath.
        final String audioDir = Environment.getExternalStorageDirectory() + File.separator + "recorder_audios";
        audioStorage = new AmrRecorder(audioDir);
    }

    private void setListeners() {
        userIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user page is opened only when checkLogin returns true for this context.
                if (loginHelper.checkLogin(context)) {
                    YxRouter router = new YxRouter();
                    IncomeRouter incomeRouter = router.createRouterService(context, IncomeRouter.class);
                    incomeRouter.toUserInfo("");
                }

            }
        });


        // The button timer starts only when the recorder reports that it has started, so time
        // ticks follow real recording rather than the press.
        audioStorage.setListener(new AmrRecorder.RecorderCallback() {
            @Override
            public void onStarted() {
                if (recordButton != null)
                    recordButton.startTimer();
            }
        });
        recordButton.setAudioRecorderListener(new AudioRecordButton.AudioRecordListener() {
            @Override
            public void onRecordFinish(final float second) {//录制完成
                // Cleared first so a path from an earlier clip can never be uploaded when
                // audioStorage is null.
                voicePath = null;
                if (callBack != null) {
                    callBack.onRecordEnd();
                }
                // Drops the previous snapshot, then takes the current reply target as
                // replyComment. Every later async step reads it through isReplyTarget(true), so a
                // target changed mid-upload does not redirect this clip.
                clearRecordingState();
                replyComment = currentComment;
                if (audioStorage != null) {
                    // The recorder is released before its path is read. hasVoiceFile then requires
                    // that path to exist with a length above zero.
                    audioStorage.release();
                    voicePath = audioStorage.getFilePath();
                    voiceSeconds = second;
                    if (hasVoiceFile()) {//有音频文件
                        buildVoiceBean();//构建目标语音评论数据
                        POUser pOUser = UserSession.getInstance().getCurrentUser();//判断用户是否登录
                        // A logged-in user goes straight to the token request. Otherwise the login
                        // dialog opens, and its dismiss listener resumes the upload if login
                        // succeeded.
                        if (pOUser != null && pOUser.isLogin()) {
                            requestUploadToken(feedBean.getSmid());
                        } else {//用户未登录
                            requestLoginForReply();//弹出登录
                        }
                    } else {//没有音频文件
                        // An empty or missing file is reported with the same status code as a
                        // cancel, and nothing is uploaded.
                        reportVoiceCommentPost("", feedBean.getSmid(), isReplyTarget(true) ? "1" : "0", isReplyTarget(true) ? replyComment.getSvid() : "", "3", "", voiceSeconds + "");
                    }
                }
                // isDialog true forces the default idle look here, even while currentComment still
                // holds a reply target.
                updateState(1, false, true);
                if (recordUi != null)
                    recordUi.dismiss();
                // Checked again after the dialog closes; when audioStorage is null, voicePath
                // stays null and the tip is shown.
                if (!hasVoiceFile()) {
                    showRecordTip();
                }
            }

            @Override
            public void onStateChanged(int newState, boolean showHint) {
                // Gesture state from the button is forwarded with isDialog false, so state 1 may
                // show the reply look.
                updateState(newState, showHint, false);
            }

            @Override
            public void onRecordStart() {//开始录制
                // Resets the shared duration holder before the first volume read in onRecordTimeUpdate.
                recordState.setDuration(0);//设置为0
                if (callBack != null) {
                    callBack.onRecordStart();
                }
                if (recordUi != null)
                    recordUi.showRecording();//语音音量变化动画开始
                if (audioStorage != null) {
                    // start runs on its own thread so the UI thread is not blocked. The button
                    // timer is started later by the onStarted callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            audioStorage.start();//开始录音
                        }
                    }).start();
                }
            }

            @Override
            public void onRecordTimeUpdate(float second) {
                // Each tick feeds the recorder's level, computed with the shared recordState, and
                // the elapsed seconds to the dialog.
                if (recordUi != null && audioStorage != null)
                    recordUi.updateVolume(audioStorage.getVolumeLevel(recordState), second);
            }

            @Override
            public void onRecordTooShort() {
                // Uses currentComment (isReplyTarget(false)) because replyComment is only set when
                // a recording finishes. The duration is reported as "0".
                reportVoiceCommentPost("", feedBean.getSmid(), isReplyTarget(false) ? "1" : "0", isReplyTarget(false) ? currentComment.getSvid() : "", "1", "0", "0");//录音时间过短
                if (callBack != null) {
                    callBack.onRecordEnd();
                }
                if (recordUi != null) recordUi.showTooShortHint();
                if (audioStorage != null) {
                    audioStorage.cancel();
                }
                // reset clears currentComment and restores the idle look, so a too-short clip also
                // drops the reply target.
                reset();
            }

            @Override
            public void onRecordCancel() {
                reportVoiceCommentPost("", feedBean.getSmid(), isReplyTarget(false) ? "1" : "0", isReplyTarget(false) ? currentComment.getSvid() : "", "3", "", "0");//录音取消
                if (callBack != null) {
                    callBack.onRecordEnd();
                }
                // A cancel likewise drops the reply target before the dialog closes and the
                // recorder discards its data.
                reset();
                if (recordUi != null)
                    recordUi.dismiss();
                if (audioStorage != null) {
                    audioStorage.cancel();
                }
            }

            @Override
            public void onMaxDurationReached() {
                // Only a hint is shown here; ending the recording is left to the button.
                if (recordUi != null) recordUi.showTooLongHint();
            }
        });
    }


    /**
     * A null bean is ignored. A bean with the same smid changes nothing, so no reset happens. For
     * example, feed A, then A again, keeps the reply target; feed B then resets it and shows the
     * idle state.
     */
    public void setFeedBean(FeedBean feedBean) {
        if (feedBean == null)
            return;
        if (this.feedBean == null || !this.feedBean.getSmid().equals(feedBean.getSmid())) {
            reset();
            this.feedBean = feedBean;
            updateState(1, false, false);
        }

    }

    /**
     * States: 1 is idle, 2 is recording, 3 is release-to-cancel. Other values change nothing.
     * Reply styling applies only when currentComment is a valid target.
     */
    private void updateState(int newState, boolean showHint, boolean isDialog) {
        switch (newState) {
            case 1:
                if (isReplyTarget(false) && !isDialog) {
                    rootView.setBackgroundResource(R.drawable.mp_record_default_reply);
                    micIcon.setImageResource(R.drawable.icon_record_mic_p);
                    tagText1.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tagText1.setText("按住 回复");
                    avatarView.setVisibility(VISIBLE);
                    // Shows the avatar of the author being replied to; isReplyTarget(false)
                    // guarantees from_user is non-null here.
                    avatarView.setImageURI(currentComment.getFrom_user().getAvatar());
                    tagText2.setVisibility(VISIBLE);
                } else {
                    rootView.setBackgroundResource(R.drawable.mp_record_default);
                    micIcon.setImageResource(R.drawable.icon_record_mic_n);
                    tagText1.setTextColor(Color.parseColor("#FFFFC200"));
                    tagText1.setText("按住  发语音评论");
                    avatarView.setVisibility(GONE);
                    tagText2.setVisibility(GONE);
                }
                break;
            case 2:
                if (isReplyTarget(false)) {
                    rootView.setBackgroundResource(R.drawable.mp_recording);
                    micIcon.setImageResource(R.drawable.icon_record_mic_p);
                    tagText1.setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    rootView.setBackgroundResource(R.drawable.mp_recording_default);
                    micIcon.setImageResource(R.drawable.icon_record_mic_default);
                    tagText1.setTextColor(Color.parseColor("#B0FFC200"));
                }
                tagText1.setText("松开 结束");
                avatarView.setVisibility(GONE);
                tagText2.setVisibility(GONE);
                // The cancel hint appears only when the caller asks for it in state 2. State 3
                // shows its own hint unconditionally.
                if (showHint) if (recordUi != null) recordUi.showCancelHint();
                break;
            case 3:
                if (isReplyTarget(false)) {
                    rootView.setBackgroundResource(R.drawable.mp_record_default_reply);
                    tagText1.setTextColor(Color.parseColor("#FFFFFFFF"));
                    micIcon.setImageResource(R.drawable.mp_record_delete);
                } else {
                    rootView.setBackgroundResource(R.drawable.mp_record_default);
                    tagText1.setTextColor(Color.parseColor("#FFFFC200"));
                    micIcon.setImageResource(R.drawable.mp_record_delete_default);
                }
                tagText1.setText("松开手指 取消发送");
                avatarView.setVisibility(GONE);
                tagText2.setVisibility(GONE);
                if (recordUi != null) recordUi.showReleaseToCancelHint();
                break;
        }
    }


    //获取上传凭证，成功后上传语音
    private void requestUploadToken(final String smid) {
        // authVoice returns the storage credentials. A null result ends the flow with no upload
        // and no report.
        ApiFactory.create().create(VoiceApi.class).authVoice().subscribe(new SimpleApiCall<UnloadRecordBean>() {
            @Override
            public void onNext(UnloadRecordBean mrecordbean) throws Exception {
                if (mrecordbean != null) {
                    uploadVoice(voicePath, mrecordbean, voiceSeconds, smid);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String toast = "";
                // A toast appears only for an ApiException with a non-empty message. In every
                // other case the report's error text stays empty.
                if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    toast = ((ApiException) e).getMsg();
                    ToastUtils.showToast(toast);
                }
                reportVoiceCommentPost("", smid, isReplyTarget(true) ? "1" : "0", isReplyTarget(true) ? replyComment.getSvid() : "", "1", toast, voiceSeconds + "");
                clearReplyTarget();
            }
        });
    }

    //登录
    private void requestLoginForReply() {
        // Casts context to Activity, so this view must be created with an Activity context.
        loginDialogShowing = LoginGate.getInstance().showLoginDialog((Activity) context, new VoiceLoginDialog.DismissListener() {
            @Override
            public void onDismiss() {
                loginDialogShowing = false;
                POUser pOUser = UserSession.getInstance().getCurrentUser();
                // After a successful login, the new user is sent to the host when the user has an
                // avatar. The token request then runs whether or not an avatar is set.
                if (pOUser != null && pOUser.isLogin()) {
                    if (!TextUtils.isEmpty(pOUser.getAvatar())) {
                        if (callBack != null) {
                            if (pOUser != null && pOUser.isLogin()) {
                                AudioUserBean audioUserBean = new AudioUserBean();
                                audioUserBean.setAvatar(pOUser.getAvatar());
                                audioUserBean.setDesc(pOUser.getDesc());
                                audioUserBean.setNick(pOUser.getNick());
                                audioUserBean.setSuid(pOUser.getSuid());
                                audioUserBean.setV(pOUser.getV());
                                audioUserBean.setCreated_at(System.currentTimeMillis());
                                callBack.onUserSelected(audioUserBean);
                            }

                        }
                    }
                    requestUploadToken(feedBean.getSmid());
                } else {
                    // If the user is still not logged in, the failure is reported, the local bean
                    // is handed to the host through onDataSelected, and the reply target is
                    // dropped.
                    reportVoiceCommentPost("", feedBean.getSmid(), isReplyTarget(true) ? "1" : "0", isReplyTarget(true) ? replyComment.getSvid() : "", "2", "", voiceSeconds + "");
                    if (callBack != null) {
                        callBack.onDataSelected(voiceComment);
                    }
                    clearReplyTarget();
                }
            }
        });
    }

    private void uploadVoice(final String path, final UnloadRecordBean recordData, final float s, final String smid) {
        // doInBackground does the upload off the UI thread; onPostExecute returns to the UI thread
        // to post the comment or clear state.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String finishedUrl = null;
                ObsClient obsClient = null;
                try {
                    //数据上传到obs
                    obsClient = new ObsClient(recordData.getAk(), recordData.getSk(), recordData.getToken(), recordData.getEndPoint());
                    PutObjectResult putObjectResult = obsClient.putObject(recordData.getBucket(), recordData.getAmr_name(), new File(path));
                    if (putObjectResult != null) {//上传地址
                        finishedUrl = putObjectResult.getObjectKey();
                    }
                } catch (Exception e) {//上传出错，上报统计
                    reportVoiceCommentPost("", smid, isReplyTarget(true) ? "1" : "0", isReplyTarget(true) ? replyComment.getSvid() : "", "1", e == null ? "" : e.getMessage(), voiceSeconds + "");
                    clearReplyTarget();
                } finally {
                    // Closed in finally whether or not the put succeeded; errors from close are
                    // swallowed.
                    if (obsClient != null) {
                        try {
                            obsClient.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                return finishedUrl;
            }

            @Override
            protected void onPostExecute(String finishedUrl) {
                // An empty key means no result or an exception. Nothing is posted, and the reply
                // target is cleared.
                if (TextUtils.isEmpty(finishedUrl)) {
                    clearReplyTarget();
                } else {
                    // Seconds are truncated, so a 4.8-second clip is posted as 4.
                    submitComment(finishedUrl, (int) s, smid);
                }
            }
        }.execute();
    }

    private void submitComment(String url, final int second, final String smid) {
        // The replied comment's svid and its author's suid are sent only when the snapshot is a
        // valid target; otherwise both are empty strings.
        ApiFactory.create().create(VoiceApi.class).postVoice(smid, url, "", second, isReplyTarget(true) ? replyComment.getSvid() : "", isReplyTarget(true) ? replyComment.getFrom_user().getSuid() : "").subscribe(new SimpleApiCall<AudioDataBean>() {
            @Override
            public void onNext(AudioDataBean mpVoiceCommentFullBeanPostResponseData) throws Exception {
                if (mpVoiceCommentFullBeanPostResponseData != null) {//发送成功
                    if (callBack != null) {
                        // Passes the server's svid to the host so it can match it with the local
                        // bean built in buildVoiceBean.
                        callBack.onVoiceIdReady(mpVoiceCommentFullBeanPostResponseData.getSvid());
                    }
                    reportVoiceCommentPost(mpVoiceCommentFullBeanPostResponseData.getSvid(), feedBean.getSmid(), isReplyTarget(true) ? "1" : "0", isReplyTarget(true) ? replyComment.getSvid() : "", "0", "", voiceSeconds + "");//发送成功
                } else {//没有返回数据
                    reportVoiceCommentPost("", feedBean.getSmid(), isReplyTarget(true) ? "1" : "0", isReplyTarget(true) ? replyComment.getSvid() : "", "0", "", voiceSeconds + "");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String toast = "";
                if (e != null) {
                    toast = e.getMessage();
                    ToastUtils.showLongToast(toast);
                }
                reportVoiceCommentPost("", feedBean.getSmid(), isReplyTarget(true) ? "1" : "0", isReplyTarget(true) ? replyComment.getSvid() : "", "1", toast, voiceSeconds + "");//发送失败
            }

            // onFinish calls reset, which clears currentComment and returns the bar to its idle
            // look.
            @Override
            public void onFinish() {
                super.onFinish();
                reset();
            }
        });
    }

    /**
     * Clears only the live target; replyComment stays until the next recording finishes and
     * clearRecordingState runs.
     */
    private void clearReplyTarget() {
        currentComment = null;
    }

    private void clearRecordingState() {
        voiceComment = null;
        replyComment = null;
    }

    /**
     * Sets the live target and redraws state 1. The reply look appears only if the bean passes
     * isValidBean.
     */
    public void setReplyComment(AudioDataBean comment) {
        this.currentComment = comment;
        updateState(1, false, false);
    }

    public void reset() {
        clearReplyTarget();
        updateState(1, false, false);
    }

    /**
     * true checks the snapshot taken at finish time, false checks the live target.
     */
    private boolean isReplyTarget(boolean isReply) {
        return isReply ? isValidBean(replyComment) : isValidBean(currentComment);
    }

    /**
     * A usable target needs a non-null bean, a non-null from_user and a non-empty svid.
     */
    private boolean isValidBean(AudioDataBean comment) {
        return comment != null && comment.getFrom_user() != null && !TextUtils.isEmpty(comment.getSvid());
    }


    //构建目地的语音评论数据
    private void buildVoiceBean() {
        // The local bean carries the on-device file path and the truncated duration. This lets the
        // host show the comment before the upload completes.
        voiceComment = new AudioDataBean();
        voiceComment.setCreate_time(System.currentTimeMillis());
        voiceComment.setVoice_amr(voicePath);
        voiceComment.setVoice_second((int) voiceSeconds);
        voiceComment.setSmid(feedBean.getSmid());
        if (isReplyTarget(true)) {
            voiceComment.setTo_svid(replyComment.getSvid());// 父评论评论getSvid
            voiceComment.setTo_user(replyComment.getFrom_user());//父评论的getFromUser
        }
        POUser pOUser = UserSession.getInstance().getCurrentUser();
        // The author is filled in whenever a current user exists, even when that user is not
        // logged in.
        if (pOUser != null) {
            AudioUserBean audioUserBean = new AudioUserBean();
            audioUserBean.setAvatar(pOUser.getAvatar());
            audioUserBean.setDesc(pOUser.getDesc());
            audioUserBean.setNick(pOUser.getNick());
            audioUserBean.setSuid(pOUser.getSuid());
            audioUserBean.setV(pOUser.getV());
            audioUserBean.setCreated_at(System.currentTimeMillis());
            voiceComment.setFrom_user(audioUserBean);
        }
        // Replies go to the host through onDataUpdated and top-level comments through
        // onPostSuccess.
        if (callBack != null) {//判断是否是回复
            if (isReplyTarget(true)) {
                callBack.onDataUpdated(voiceComment);
            } else {
                callBack.onPostSuccess(voiceComment);
            }
        }
    }

    @Override
    public void onUserSaved(POUser pOUser) {
        refreshAvatar();
    }

    @Override
    public void onLogout() {
        refreshAvatar();
    }

    @Override
    public void onUserUpdated(POUser pOUser) {
        refreshAvatar();
    }

    @Override
    public void onAudioData(AudioDataBean mpVoiceCommentFullBeanData) {
        if (mpVoiceCommentFullBeanData != null && !mpVoiceCommentFullBeanData.reportComment) {
            reset();
        } else if (mpVoiceCommentFullBeanData == null) {
            reset();
        } else {
            setReplyComment(mpVoiceCommentFullBeanData);
        }
    }

    private void reportVoiceCommentPost(String svid, String smid, String reply, String to_svid, String status, String err_msg, String duration) {
        // Every report adds the fixed argument "1" between smid and the reply flag, then passes
        // all values through to the statistics singleton unchanged.
        DeliverStatistics.getInstance().reportVoiceCommentPost(svid, smid, "1", reply, to_svid, status, err_msg, duration);
    }

    /**
     * The tip dialog is created on first use and reused afterwards. The method always returns
     * false.
     */
    private boolean showRecordTip() {
        if (tipHelper == null)
            tipHelper = new RecordTipDialog(context);
        tipHelper.show();
        return false;
    }

    private boolean hasVoiceFile() {
        // A clip counts only if the path is non-empty and the file exists with a length above
        // zero.
        return !TextUtils.isEmpty(voicePath) && new File(voicePath).exists() && new File(voicePath).length() > 0;
    }
}
