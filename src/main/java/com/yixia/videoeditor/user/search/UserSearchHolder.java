/*
 * Binds one search result row (description, nickname, avatar, verified icon) and a tap handler. If
 * the view supplies a listener, the tap hands it the user and the screen stays open. Otherwise the
 * user becomes the screen's result, the controller hides the keyboard and the screen closes. The
 * adapter sets the view and controller at creation.
 */
package com.yixia.videoeditor.user.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.utils.VerifiedIconUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class UserSearchHolder extends BaseViewHolder<UserSearchResult> {

    private View itemView;
    private TextView descView;
    private TextView nameView;
    private MpImageView avatarView;
    private ImageView verifiedIcon;
    private UserSearchView view;
    private UserSearchController presenter;

    public UserSearchHolder(View itemView) {
        // The argument is cast to ViewGroup and passed on as the parent for the row layout.
        super((ViewGroup) itemView,R.layout.mpuser_search_item);
    }

    @Override
    protected void initViews() {
        itemView = findView(R.id.user_search_item);
        descView = (TextView) findView(R.id.user_search_desc);
        nameView = (TextView) findView(R.id.user_search_name);
        avatarView = (MpImageView) findView(R.id.user_search_avatar);
        verifiedIcon = (ImageView) findView(R.id.icon_sina_v);
    }

    @Override
    public void onBindData(final UserSearchResult result) {
        descView.setText(result.getDesc());
        nameView.setText(result.getNick());
        PhotoUtils.setImage(avatarView,result.getAvatar());
        VerifiedIconUtils.setVerifiedIcon(verifiedIcon,result.getV());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no view set, the tap does nothing; the presenter is used only on the
                // fallback path.
                if(view!=null){
                    UserSelectListener listener = view.getUserSelectListener();
                    if(listener!=null){
                        listener.onUserSelected(result);

                    }else{
                        view.setResultData(result);
                        presenter.hideKeyboard();
                        view.close();
                    }
                }
            }
        });
    }

    public void setProvider(UserSearchView view){
        this.view = view;
    }

    public void setPresenter(UserSearchController presenter){
        this.presenter = presenter;
    }
}
