/*
 * A header view that inflates its own layout and shows a user's avatar, nickname and join date.
 * The back icon and the modify icon both report through the single onAction callback of the
 * listener set with setHeaderImpl. Taps do nothing while no listener is set.
 */
package com.yixia.quick8.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.mpuser.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserInfoHeaderView extends RelativeLayout {
    private ImageView backIcon;
    private ImageView modifyIcon;

    private SimpleDraweeView avatarImage;
    private TextView nickText;
    private TextView joinText;
    private HeaderActionListener actionListener;
    public UserInfoHeaderView(Context context) {
        super(context);
        init(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // Inflating with this view as the root attaches the layout's children to this
        // RelativeLayout, and bindViews then looks them up.
        LayoutInflater.from(context).inflate(R.layout.mpueer_view_userinfo_header,this);
        bindViews();
        setClickListeners();
    }
    private void bindViews(){
        backIcon = (ImageView)findViewById(R.id.mpuser_back_iv);
        modifyIcon = (ImageView)findViewById(R.id.mpuser_modify_iv);
        nickText = (TextView)findViewById(R.id.mpuser_nick_tv);
        joinText= (TextView)findViewById(R.id.mpuser_join_tv);
        avatarImage = (SimpleDraweeView)findViewById(R.id.mpuser_header_iv);
    }

    private void setClickListeners(){
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener!=null){
                    actionListener.onAction();
                }
            }
        });
        modifyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener!=null){
                    actionListener.onAction();
                }
            }
        });
    }

    /**
     * created_at is treated as seconds since the epoch and multiplied by 1000 for Date. It is
     * shown as a two-digit year, month and day in the default locale, followed by the join suffix.
     * A null bean leaves the current contents unchanged.
     */
    public void setData(UserBean data){
        if(data!=null){
            avatarImage.setImageURI(data.getAvatar());
            nickText.setText(data.getNick());
            long time = data.getCreated_at();
            SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
            joinText.setText(sf.format(new Date(time*1000))+" 加入");
        }
    }
    /**
     * Only the modify icon changes; the back icon stays as it is.
     */
    public void setMOdifyVisibility(int visibility){
        modifyIcon.setVisibility(visibility);
    }
    public void setHeaderImpl(HeaderActionListener actionListener){
        this.actionListener = actionListener;
    }
    public interface HeaderActionListener{
        void onAction();
    }
}
