/*
 * Chooses and builds a row holder for each item of the message list from the item's type field.
 * getItemViewType reads the type from a MessageItemBean, and onCreateHolder maps it to one of five
 * holder classes, falling back to a default holder. The fragment is handed to the holders that
 * take it, and the listener set through setListener reaches only the voice-comment holder.
 */
package com.yixia.videoeditor.user.follow.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.yixia.bean.follow.MessageItemBean;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.videoeditor.user.follow.action.ActionCallback;
import com.yixia.videoeditor.user.follow.mine.FollowMineFragment;
import com.yixia.videoeditor.user.follow.holder.DefaultViewHolder;
import com.yixia.videoeditor.user.follow.holder.LikeCommentHolder;
import com.yixia.videoeditor.user.follow.holder.LikedVoiceViewHolder;
import com.yixia.videoeditor.user.follow.holder.ReplyCommentViewHolder;
import com.yixia.videoeditor.user.follow.holder.SystemMessageViewHolder;
import com.yixia.videoeditor.user.follow.holder.VoiceCommentHolder;

public class FollowAdapter extends BaseItemAdapter {

    private Context context;
    private FollowMineFragment fragment;
    /**
     * Only holders built for view type 5 receive this listener, and they read it when they are
     * created, so it must be set before those holders are built.
     */
    private ActionCallback listener;

    public FollowAdapter(Context context, FollowMineFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Types 1 to 5 each get their own holder. Type 0, which getItemViewType returns for items
        // that are not a MessageItemBean, and any other unknown number end up in
        // DefaultViewHolder.
        switch (viewType) {
            case 1:
                holder = new LikeCommentHolder(parent, fragment);
                break;
                /**回复留言*/
            case 2:
                holder = new ReplyCommentViewHolder(parent,fragment);
                break;
                /**系统消息*/
            case 3:
                holder = new SystemMessageViewHolder(parent);
                break;
                /**喜欢语音*/
            case 4:
                holder = new LikedVoiceViewHolder(parent,fragment);
                break;
                /**留言语音*/
            case 5:
                holder = new VoiceCommentHolder(parent,fragment,listener);
                break;
            default:
                holder = new DefaultViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemData(position) instanceof MessageItemBean){
            MessageItemBean messageItemBean = (MessageItemBean) getItemData(position);
            return messageItemBean.getType();
        }else {
            return 0;
        }
    }

    @Override
    public BaseItemData getItemData(int position) {
        return super.getItemData(position);
    }

    public void setListener(ActionCallback listener){
        this.listener = listener;
    }

}
