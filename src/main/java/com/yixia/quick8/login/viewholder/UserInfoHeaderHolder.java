/*
 * Shows the profile header: avatar, nickname and join date, plus back and modify buttons.
 * initViews looks up the views and attaches the click handlers once. Both handlers forward to the
 * single OnHeaderActionListener, which the adapter supplies after construction through
 * setListener.
 */
package com.yixia.quick8.login.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.mpuser.R;
import com.yixia.recycler.d.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  用户信息HeaderView
 */
public class UserInfoHeaderHolder extends BaseViewHolder<UserBean> {

    private TextView backView;
    private ImageView modifyView;
    private TextView nickView;
    private TextView joinView;
    private SimpleDraweeView avatarView;
    private UserBean user;
    /**
     * May stay null, and clicks are then ignored. It is read at click time, so a listener set
     * after initViews still takes effect.
     */
    private OnHeaderActionListener listener;


    public UserInfoHeaderHolder(View parent) {
        super((ViewGroup) parent, R.layout.mpueer_view_userinfo_header);
    }

    @Override
    protected void initViews() {
        findViews();
        bindClickListeners();

    }

    private void findViews() {
        backView = (TextView) findView(R.id.mpuser_back_iv);
        modifyView = (ImageView) findView(R.id.mpuser_modify_iv);
        nickView = (TextView) findView(R.id.mpuser_nick_tv);
        joinView = (TextView) findView(R.id.mpuser_join_tv);
        avatarView = (SimpleDraweeView) findView(R.id.mpuser_header_iv);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        // The modify button fires the same onAction as back, so a listener cannot tell which one
        // was tapped.
        modifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }

    @Override
    public void onBindData(UserBean user) {
        if (user != null) {
            this.user = user;
            avatarView.setImageURI(user.getAvatar());
            nickView.setText(user.getNick());
            // A zero created_at blanks the join line instead of formatting the epoch.
            if(user.getCreated_at() == 0){
                joinView.setText("");
            }else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Seconds are multiplied by 1000L to get milliseconds, formatted in the default
                // time zone as yyyy-MM-dd and followed by 加入.
                String date = simpleDateFormat.format(new Date(user.getCreated_at() * 1000L));
                joinView.setText( date+ " 加入");
            }

        }
    }

    public void setListener(OnHeaderActionListener listener) {
        this.listener = listener;
    }


    /**
     * A single no-argument callback shared by the back and modify buttons.
     */
    public interface OnHeaderActionListener {
        void onAction();
    }
}
