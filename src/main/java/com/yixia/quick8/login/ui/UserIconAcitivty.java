/*
 * Shows a user's avatar as a square as wide as the screen, with the user's name in the title bar.
 * onCreate must run initViews, then readArguments, then loadIcon, because loadIcon needs both the
 * views and the values read from the "RouterBundle" extra.
 */
package com.yixia.quick8.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class UserIconAcitivty extends BaseActivity {
    private String iconUrl;
    private String name;

    private TextView titleText;
    private ImageView backButton;
    private MpImageView iconView;

    protected void initViews(){
        iconView = (MpImageView) findViewById(R.id.icon_iv);
        titleText = (TextView) findViewById(R.id.titleText);
        backButton = (ImageView) findViewById(R.id.titleLeft);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                UserIconAcitivty.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_icon_activity);
        initViews();
        readArguments();
        loadIcon();
    }

    private void loadIcon(){
        int width = DeviceUtils.getScreenWidth(this);
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        // Width and height both take the screen width, e.g. 1080 px gives a 1080x1080 view and
        // image request. Editing the existing params takes effect because onCreate runs before the
        // first layout pass.
        params.width = width;
        params.height = width;
        PhotoUtils.setImage(iconView, PhotoUtils.getUri(iconUrl),width,width);
        titleText.setText(name);
    }

    private void readArguments(){
        Intent arguments = getIntent();
        Bundle args = arguments.getBundleExtra("RouterBundle");
        // Without the bundle, name and iconUrl stay null.
        if(args != null) {
            name = args.getString("name");
            iconUrl = args.getString("iconUrl");
        }
    }
}
