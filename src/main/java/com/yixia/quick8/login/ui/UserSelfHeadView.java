/*
 * A profile header that inflates its layout into itself and shows a user's cover, avatar, name,
 * join time, fans, follow and like counts, and one action button. bindUserInfo caches suid, nick,
 * like count and avatar URL in fields. The click handlers set up in initViews read those fields,
 * so before the first non-null bind they act on null or zero values. Each click first reports an
 * area code through reportClick, then shows a like-count dialog, opens the fans or follow list
 * through the router, or opens the avatar page. updateActionButton decides whether the action
 * button offers editing or shows follow state.
 */
package com.yixia.quick8.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.user.UserRouterService;
import com.yixia.deliver.report.ClickReporter;
import com.yixia.mpuser.R;
import com.yixia.quick8.login.bean.UserHeadInfoBean;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.dialog.TipDialog;

public class UserSelfHeadView extends RelativeLayout {
    private MpImageView topView;
    private MpImageView avatarView;
    private ImageView actionIcon;
    private TextView actionText;
    private RelativeLayout actionLayout;
    private TextView nameText;
    private TextView timeText;
    private LinearLayout likedLayout;
    private TextView likedNumText;
    private LinearLayout fansLayout;
    private TextView fansNumText;
    private LinearLayout followLayout;
    private TextView followNumText;
    private String suid;
    private String nick;
    private int likeCount;
    private String avatarUrl;
    /**
     * Kept from the constructor and used for inflation, resource lookups and the dialog builder.
     */
    private Context context;
    private LinearLayout fansFollowLikedLayout;

    public UserSelfHeadView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public UserSelfHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public UserSelfHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user_head,this);

        topView = (MpImageView) view.findViewById(R.id.user_head_top_view);
        avatarView = (MpImageView) view.findViewById(R.id.user_head_user_icon);
        actionLayout = (RelativeLayout) view.findViewById(R.id.user_head_deal_info_rl);
        actionText = (TextView) view.findViewById(R.id.user_head_deal_info_tv);
        actionIcon = (ImageView) view.findViewById(R.id.user_head_deal_info_iv);
        nameText = (TextView) view.findViewById(R.id.user_head_name_tv);
        timeText = (TextView) view.findViewById(R.id.user_head_time_tv);
        fansFollowLikedLayout = (LinearLayout) view.findViewById(R.id.user_head_fans_follow_liked_ll);
        fansNumText = (TextView) view.findViewById(R.id.user_head_fans_num);
        followNumText = (TextView) view.findViewById(R.id.user_head_follow_num);
        likedNumText = (TextView) view.findViewById(R.id.user_head_liked_num);
        likedLayout = (LinearLayout) view.findViewById(R.id.user_head_liked_ll);
        fansLayout = (LinearLayout) view.findViewById(R.id.user_head_fans_ll);
        followLayout = (LinearLayout) view.findViewById(R.id.user_head_follow_ll);

        likedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(6);
                // The message quotes nick as shortened by StringUtils.substringName with limit 12,
                // plus the cached likeCount, which is 0 until bindUserInfo has run.
                TipDialog mDialog = new TipDialog.Builder(context)
                        .setMessage("\"" + StringUtils.substringName(nick, 12) + "\"共获得"
                                + DeviceUtils.formatNum(""+likeCount) + "个赞")
                        .setRightButton(context.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create();
                // Touches outside do not close the dialog; only the confirm button dismisses it.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        });

        fansLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(4);
                openUserList(0);
            }
        });

        followLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(5);
                openUserList(1);
            }
        });

        //设置打开用户头像页面
        avatarView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                reportClick(2);
                // Opens the avatar page through the router with the cached nick and avatarUrl,
                // both null before a bind.
                new YxRouter().createRouterService(UserSelfHeadView.this.getContext(), UserRouterService.class).openUserIcon(nick,avatarUrl);

            }
        });

    }

    /**
     * The fans layout passes index 0 and the follow layout passes 1. Navigation happens only when
     * StringUtils.isNotEmpty(suid) holds, so before a bind the click only reports.
     */
    private void openUserList(int index){
        if(StringUtils.isNotEmpty(suid)){
            new YxRouter().createRouterService(getContext(), UserRouterService.class).openFansAndFollow(suid,nick,index);
        }
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place.
     */
    public void setUserDealInfoListener(OnClickListener listener){
        if(actionLayout != null && listener != null){
            actionLayout.setOnClickListener(listener);
        }
    }

    public void bindUserInfo(UserHeadInfoBean userInfoBean) {
        // A null bean returns before touching any view, keeping the fields and UI from the
        // previous bind.
        if(userInfoBean != null){
            //设置All全局变量
            suid = userInfoBean.getSuid();
            nick = userInfoBean.getNick();
            likeCount = userInfoBean.getLike_cnt();
            avatarUrl = userInfoBean.getAvatar();
        }
        if(userInfoBean == null){
            return;
        }
        int     width = DeviceUtils.getScreenWidth(context) ;
        // The cover is requested at screen width by 150dp and the avatar at 90dp square, then
        // rounded by setRoundBound.
        PhotoUtils.setImage(topView, PhotoUtils.getUri(userInfoBean.getCover()), width,DeviceUtils.dipToPX(context,150));
        PhotoUtils.setImage(avatarView,PhotoUtils.getUri(userInfoBean.getAvatar()),DeviceUtils.dipToPX(context,90),DeviceUtils.dipToPX(context,90));
        avatarView.setRoundBound();
        nameText.setText(userInfoBean.getNick());
        // Join time is the DateUtil.getTimeDiff text followed by a fixed suffix.
        timeText.setText(DateUtil.getTimeDiff(userInfoBean.getCreated_at(),true) + " 加入示例应用");
        fansNumText.setText(DeviceUtils.formatNum("" + userInfoBean.getFans_cnt()));
        followNumText.setText(DeviceUtils.formatNum("" + userInfoBean.getFollow_cnt()));
        likedNumText.setText(DeviceUtils.formatNum("" + userInfoBean.getLike_cnt()));
        // Both rows are made visible before updateActionButton, which may hide actionLayout again
        // when follow is -1.
        fansFollowLikedLayout.setVisibility(VISIBLE);
        actionLayout.setVisibility(VISIBLE);
        updateActionButton(userInfoBean);
    }

    public void updateActionButton(UserHeadInfoBean userInfoBean){
        // Requires a non-null bean; when logged in, getSuid() must also be non-null since equals
        // is called on it. Only a logged-in user viewing their own suid gets the edit button;
        // every other case falls to the follow state.
        if(UserSession.getInstance().isLogin()){
            if(userInfoBean.getSuid().equals(UserSession.getInstance().getSuid())){
                //自己 显示编辑
                actionLayout.setVisibility(VISIBLE);
                actionText.setText(context.getResources().getString(R.string.modify_title));
                actionText.setTextColor(context.getResources().getColor(R.color.color_323232));
                actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.set_user_info_ic));
                actionLayout.setBackground(context.getResources().getDrawable(R.drawable.btn_f4f4f4_bg));
            } else {
                updateFollowButton(userInfoBean);
            }
        } else {
            updateFollowButton(userInfoBean);
        }
    }

    private void updateFollowButton(UserHeadInfoBean userInfoBean){
        // follow 1 shows the followed style, -1 hides the button, and any other value, such as 0,
        // shows the add-follow icon with white text.
        if (userInfoBean.getFollow() == 1) {
            //已关注
            actionLayout.setVisibility(VISIBLE);
            actionText.setText(context.getResources().getString(R.string.mypaye_followed_text));
            actionText.setTextColor(context.getResources().getColor(R.color.color_858585));
            actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_followed));
            actionLayout.setBackground(context.getResources().getDrawable(R.drawable.btn_f4f4f4_bg));
        } else if (userInfoBean.getFollow() == -1) {
            //隐藏
            actionLayout.setVisibility(GONE);
        } else {
            //未关注，显示关注按钮
            actionLayout.setVisibility(VISIBLE);
            actionText.setText(context.getResources().getString(R.string.mypaye_follow_text));
            actionText.setTextColor(context.getResources().getColor(R.color.white));
            actionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_add_follow));
            actionLayout.setBackground(context.getResources().getDrawable(R.drawable.btn_ffa100_bg));
        }
    }


    /**
     * The second report argument is 0 when the cached suid matches the session suid and 1
     * otherwise. Before any bind suid is null, so equals throws NullPointerException and the catch
     * drops the report silently.
     */
    private void reportClick(int area){
        try {
            if (suid.equals(UserSession.getInstance().getSuid())) {
                ClickReporter.getInstance().report(area,0);
            } else {
                ClickReporter.getInstance().report(area,1);

            }
        } catch (Exception e) {
        }
    }


}
