/*
 * Embeds the same search screen as a fragment and reports the pick as a fragment result instead of
 * an activity result. The controller is created in onCreate with the listener field, and initView
 * runs in onViewCreated on the inflated layout.
 */
package com.yixia.videoeditor.user.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;

public class UserSearchFragment extends BaseFragment implements UserSearchView {

    private UserSearchController presenter;
    private UserSelectListener listener;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mpuser_search_main,container,false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserSearchController(this);
        presenter.setCallback(listener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.initView(view);
        // The status-bar spacer from the shared layout is hidden in this fragment.
        findView(rootView,R.id.view_status_bar).setVisibility(View.GONE);
    }

    @Override
    public void setResultData(Parcelable data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER_RESULT",data);
        // The result bundle uses the same "USER_RESULT" key as the activity, so callers read both
        // the same way.
        setFragmentResult(Activity.RESULT_OK,bundle);
    }

    @Override
    public void close() {
        // In UserSearchHolder, close follows setResultData, so the result is set before the
        // fragment is popped.
        pop();
    }

    @Override
    public void cancel() {
        setFragmentResult(Activity.RESULT_CANCELED,new Bundle());
        pop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public UserSelectListener getUserSelectListener() {
        return listener;
    }
}
