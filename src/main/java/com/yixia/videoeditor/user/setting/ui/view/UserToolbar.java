/*
 * Toolbar for a user page that inflates its own layout of back, avatar, follow, settings and
 * notification controls and switches their visibility. Settings and notification clicks resolve a
 * fragment class name through YxRouter, open it inside BaseContainerActivity and report the click.
 * Values set from outside are kept in fields for later calls: the back flag and host activity, the
 * unread count and the user's head info. setToolbarIconVisiable and the back click consult these
 * fields. setToolbarIconVisiable either shows settings and notifications, or hides them and shows
 * follow only for a user not yet followed.
 */
package com.yixia.videoeditor.user.setting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bridge.notification.NotificationRouter;
import com.yixia.bridge.fragment.SettingRouter;
import com.yixia.deliver.report.ToolbarReporter;
import com.yixia.feedclick.listener.FollowClickListener;
import com.yixia.mpuser.R;
import com.yixia.quick8.login.bean.UserHeadInfoBean;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class UserToolbar extends Toolbar {
    //是否显示返回键
    private boolean showBack = false;
    private View rootView;
    private ImageView settingIcon;
    private MpImageView avatarView;
    private TextView notificationNumText;
    private ImageView notificationIcon;
    private ImageView backIcon;
    private RelativeLayout followLayout;
    private TextView followText;
    private ImageView followIcon;
    private Activity hostActivity;
    private int notificationCount = 0;
    private UserHeadInfoBean headInfo;

    public UserToolbar(Context context) {
        super(context);
        initView();
    }

    public UserToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Every constructor calls this; the null check keeps the layout from being inflated and
        // added twice.
        if (rootView == null) {
            // Inflated without a parent, so the root's layout attributes are not applied. The
            // toolbar supplies full-width, wrap-content params, centred horizontally, when adding
            // it.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_user_layout, null);
            backIcon = (ImageView) rootView.findViewById(R.id.toolbar_user_back);
            //关注控件
            followLayout = (RelativeLayout) rootView.findViewById(R.id.toolbar_user_follow_rl);
            followIcon = (ImageView) rootView.findViewById(R.id.toolbar_user_follow_iv);
            followText = (TextView) rootView.findViewById(R.id.toolbar_user_follow_tv);
            //头像
            avatarView = (MpImageView) rootView.findViewById(R.id.toolbar_user_icon);
            //设置
            settingIcon = (ImageView) rootView.findViewById(R.id.toolbar_setting);
            //通知
            notificationIcon = (ImageView) rootView.findViewById(R.id.toolbar_notication);
            //通知数
            notificationNumText = (TextView) rootView.findViewById(R.id.toolbar_notication_num);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            addView(rootView, params);
            initListeners();
        }
    }

    private void initListeners() {
        settingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The routed fragment is used only for its canonical class name, which
                // BaseContainerActivity receives with an empty bundle. reportClick gets 1, 0 here
                // and 0, 0 for notifications.
                String name = new YxRouter().createRouterService(getContext(), SettingRouter.class)
                        .openSetting().getV4Fragment().getClass().getCanonicalName();
                Bundle bundle = new Bundle();
                BaseContainerActivity.start(getContext(), name, bundle);
                ToolbarReporter.getInstance().reportClick(1, 0);
            }
        });
        notificationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = new YxRouter().createRouterService(getContext(), NotificationRouter.class).getNotificationPage().getV4Fragment().getClass().getCanonicalName();
                Bundle bundle = new Bundle();
                BaseContainerActivity.start(getContext(), name, bundle);
                ToolbarReporter.getInstance().reportClick(0, 0);
            }
        });
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs both setBackConfig(true, activity) and a non-null host;
                // otherwise the click does nothing.
                if (hostActivity != null && showBack) {
                    hostActivity.finish();
                }
            }
        });
    }

    public void setSettingImag(Drawable drawable) {
        if (settingIcon != null) {
            settingIcon.setImageDrawable(drawable);
        }
    }

    public void setNoticationImag(Drawable drawable) {
        if (notificationIcon != null) {
            notificationIcon.setImageDrawable(drawable);
        }
    }

    public void setBackImag(Drawable drawable) {
        if (backIcon != null) {
            backIcon.setImageDrawable(drawable);
        }
    }

    /**
     * 处理头部图标的显示逻辑
     */
    public void setToolbarIconVisiable(boolean isVisiable, boolean isFast) {
        // Acts only when the avatar state changes: showing when it is GONE, hiding when it is
        // VISIBLE. A repeated call, or an avatar that is INVISIBLE, changes nothing.
        if (avatarView != null) {
            if (avatarView.getVisibility() == View.GONE && isVisiable) {
                //显示
                avatarView.setVisibility(View.VISIBLE);
                // isFast shows settings and notifications, shows the badge only when
                // notificationCount is above zero, and hides follow. Otherwise those controls are
                // hidden.
                if (isFast) {
                    settingIcon.setVisibility(View.VISIBLE);
                    notificationIcon.setVisibility(View.VISIBLE);
                    if (notificationCount > 0)
                        notificationNumText.setVisibility(View.VISIBLE);
                    followLayout.setVisibility(View.GONE);
                } else {
                    settingIcon.setVisibility(View.GONE);
                    notificationIcon.setVisibility(View.GONE);
                    notificationNumText.setVisibility(View.GONE);
                    // Follow appears only when head info reports 0; with no head info yet it keeps
                    // its current visibility.
                    if (headInfo != null && headInfo.getFollow() == 0) {
                        followLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (avatarView.getVisibility() == View.VISIBLE && !isVisiable) {
                //隐藏
                avatarView.setVisibility(View.GONE);
                // On hiding, isFast again brings back settings and notifications; otherwise all of
                // these controls, follow included, are hidden.
                if (isFast) {
                    settingIcon.setVisibility(View.VISIBLE);
                    if (notificationCount > 0)
                        notificationNumText.setVisibility(View.VISIBLE);
                    notificationIcon.setVisibility(View.VISIBLE);
                    followLayout.setVisibility(View.GONE);
                } else {
                    settingIcon.setVisibility(View.GONE);
                    notificationIcon.setVisibility(View.GONE);
                    notificationNumText.setVisibility(View.GONE);
                    followLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public Drawable getSettingImag() {
        if (settingIcon != null) {
            return settingIcon.getDrawable();
        }
        return null;
    }

    @Override
    public void setTitle(int resId) {
        // Routes the resource id through the CharSequence overload, so an override of that
        // overload also handles ids.
        setTitle(getContext().getText(resId));
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserHeadInfoBean headInfo) {
        // headInfo must be non-null, since its getters are called directly. The avatar is loaded
        // at 34 dp square and rounded.
        this.headInfo = headInfo;
        PhotoUtils.setImage(avatarView, PhotoUtils.getUri(headInfo.getAvatar())
                , DeviceUtils.dipToPX(getContext(), 34), DeviceUtils.dipToPX(getContext(), 34));
        avatarView.setRoundBound();
        //关注
        if (headInfo.getFollow() == 1) {
            followLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置toolbar 的返回图标
     *
     * @param show true是显示
     * @param v    宿主
     */
    public void setBackConfig(boolean show, Activity v) {
        this.showBack = show;
        // Kept for the back click, which finishes this activity only while show is true.
        this.hostActivity = v;
        if (showBack) {
            backIcon.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 关注点击事件
     */
    public void setFollowClickListener(FollowClickListener listener) {
        // A null listener is ignored, so any earlier one stays attached.
        if (followLayout != null && listener != null) {
            followLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置通知数
     */
    public void setNoticationNum(int number) {
        // Stored before the null check because setToolbarIconVisiable reads it to decide whether
        // to show the badge. Zero or a negative count hides the badge.
        notificationCount = number;
        if (notificationNumText != null) {
            if (number > 0) {
                notificationNumText.setVisibility(View.VISIBLE);
                notificationNumText.setText(DeviceUtils.formatNum(number + ""));
            } else {
                notificationNumText.setVisibility(View.GONE);
            }
        }
    }
}
