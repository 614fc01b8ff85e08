/*
 * Collects static helpers for comment lists. Some detect and build reply text that starts with the
 * prefix "回复 ", which ReplyAtSpanHandler later searches for to link names. Others copy text to the
 * clipboard, open a user's info screen through IncomeRouter, and show a report dialog after
 * checking the network.
 */
package com.yixia.comment.common;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.mpcomments.R;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.view.ReportDialog;
import com.yixia.widget.toast.ToastUtils;

/**
 * 评论列表工具类
 */
public class CommentUtils {

    /**
     * Called by ReplyAtSpanHandler when a linked reply name is tapped, with the user built for
     * that name.
     */
    public interface AtUserClickListener {

        void onClick(Context context, AtUserBean userBean);
    }

    /**
     * 通过内容判断是否是回复
     */
    public static boolean isReplyText(String text) {
        // Finds the prefix anywhere in the text, not only at the start. Null gives false.
        return text != null && text.indexOf("回复 ") != -1;
    }

    public static void copyText(Context context, String text) {
        if (context != null && StringUtils.isNotEmpty(text)) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
    }

    public static String buildReplyText(String text, String nickName, String suid, boolean isReply) {
        // The prefix is added only when isReply is true and nickName is non-empty. Example: text
        // "hi" with nick "Ann" gives "回复 Ann: hi".
        if (nickName != null && isReply && !TextUtils.isEmpty(nickName)) {
            String replyText = "回复 " + nickName + ": ";
            return replyText + text;
        }
        return text;
    }

    public static void openUserInfo(Context context, String suid) {
        // Does nothing for a null context or an empty suid. Otherwise it builds a router service
        // and issues the UserInfoActivity call.
        if (context != null && StringUtils.isNotEmpty(suid)) {
            YxRouter router = new YxRouter();
            IncomeRouter incomeRouter = router.createRouterService(context, IncomeRouter.class);
            incomeRouter.toUserInfo(suid);
        }
    }

    public static void showReportDialog(Context context, String targetId) {

        // Without a network it shows a toast and returns before any dialog is created.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, R.string.no_net_message);
            return;
        }

        new ReportDialog(context, 2, targetId).show();
    }
}
