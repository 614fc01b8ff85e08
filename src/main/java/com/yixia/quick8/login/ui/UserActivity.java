/*
 * Host screen that sets its layout and places a newly created UserHomeFragment into the
 * framelayout container.
 */
package com.yixia.quick8.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.yixia.base.ui.BaseActivity;
import com.yixia.mpuser.R;

public class UserActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_activity);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        //UserHomeFragment is shown
        UserHomeFragment userHomeFragment = new UserHomeFragment();
        // replace drops any fragment already in the container; commitAllowingStateLoss commits
        // even after state is saved, so the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, userHomeFragment).commitAllowingStateLoss();

    }
}
