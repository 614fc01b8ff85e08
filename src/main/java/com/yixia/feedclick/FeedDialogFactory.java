/*
 * Builds and shows a bottom-anchored ShareMenuDialog for one feed. It switches on the report,
 * share and copy-URL sections, then reveals the feed's own entries according to the feed's state
 * and the current session. A MoreMenuClickListener, initialised with the position, feed, context,
 * dialog, NotLikeDialog listener, MediaApi, fragment and card listener, handles the taps. The
 * dialog is already showing when it is returned.
 */
package com.yixia.feedclick;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.yixia.base.app.UserSession;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.cardview.CardViewVideoListener;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.feedclick.listener.MoreMenuClickListener;
import com.yixia.mpfeedclick.R;
import com.yixia.video.videoeditor.view.ShareMenuDialog;

public class FeedDialogFactory {
    public static ShareMenuDialog createDialog(Context context, FeedBean feedBean, int adapterPosition,
                                               NotLikeDialog.PositionListener listener, MediaApi mediaApi, BaseFragment fragment, boolean isNew,
                                               CardViewVideoListener cardViewVideoListener) {
        ShareMenuDialog dialog = new ShareMenuDialog(context, false);
        dialog.setReportVisible(true);
        dialog.setShareLayoutVisible(true);
        dialog.setCopyUrlVisible(true);
        // The feed's own entries: not interested, collect or uncollect as the feed stands, delete
        // on one's own video.
        dialog.findViewById(R.id.not_like).setVisibility(View.VISIBLE);
        // Only a collected value of exactly 1 shows the uncollect entry, and 0 or any other value
        // shows collect.
        dialog.findViewById(feedBean.getCollected() == 1 ? R.id.canclecollection : R.id.collection).setVisibility(View.VISIBLE);
        // The delete entry appears only when the feed has a user whose suid equals the session's
        // suid.
        if (feedBean.getUser() != null && UserSession.getInstance().getSuid().equals(feedBean.getUser().getSuid())) {
            dialog.findViewById(R.id.video_delete).setVisibility(View.VISIBLE);
        }
        MoreMenuClickListener dialogListener = new MoreMenuClickListener();
        dialogListener.init(adapterPosition, feedBean, context, dialog, listener, mediaApi, fragment,
                cardViewVideoListener);
        dialog.setClickListener(dialogListener);
        dialog.showAtGravity(Gravity.BOTTOM);
        return dialog;
    }

}
