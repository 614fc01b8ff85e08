package com.yixia.quick8.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.app.UserSession;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;
import com.yixia.quick8.login.api.UserApi;
import com.yixia.quick8.login.bean.UserHeadInfoBean;

/**
 * 个人主页（UserActivity 的内容）：宿主 "RouterBundle" 里 suid 的用户，没有时为当前用户；头部由 UserSelfHeadView 显示。
 */
public class UserHomeFragment extends BaseFragment {

    private UserSelfHeadView headView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_user_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = findView(view, R.id.user_home_head);
        Bundle args = getActivity().getIntent().getBundleExtra("RouterBundle");
        String suid = args == null ? null : args.getString("suid");
        if (TextUtils.isEmpty(suid)) {
            suid = UserSession.getInstance().getSuid();
        }
        ApiFactory.create().create(UserApi.class).loadUserHead(suid).subscribe(new SimpleApiCall<UserHeadInfoBean>() {
            @Override
            public void onNext(UserHeadInfoBean bean) throws Exception {
                if (headView != null) {
                    headView.bindUserInfo(bean);
                }
            }
        });
    }
}
