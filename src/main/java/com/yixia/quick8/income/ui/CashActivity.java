/*
 * Hosts a FragmentBurseWeb in R.id.layout_root and hands it the intent's RouterBundle extra as its
 * arguments. It finishes once the fragment reports an empty back stack.
 */
package com.yixia.quick8.income.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.burse.FragmentBurseWeb;

public class CashActivity extends BaseActivity implements BaseFragment.BackListener {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpuser_activity_cash);
        FragmentBurseWeb fragment = new FragmentBurseWeb();
        fragment.setArguments(getIntent().getBundleExtra("RouterBundle"));
        getSupportFragmentManager().beginTransaction().add(R.id.layout_root, fragment).commit();
    }

    @Override
    public void onBackStackEmpty() {
        // So pressing back from the fragment's last page closes the activity rather than leaving
        // an empty container.
        finish();
    }
}
