/*
 * Builds a bottom-style action menu dialog from a layout in its constructor, looks up its share
 * and action items, and registers itself as the click handler of each. Every click is passed
 * unchanged to one external listener, which must tell items apart by view id. The dialog never
 * dismisses itself on a click, so the listener decides when to close it. Visibility setters show
 * or hide item groups, and showAtGravity places the window and shows it.
 */
package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.video.videoeditor.uilibs.R;

public class ShareMenuDialog extends Dialog implements android.view.View.OnClickListener {

    protected Context context;
    private TextView titleView;
    protected View copyUrlButton;
    private TextView reportVideoButton, deleteButton, relationUserButton, notLikeButton, videoDeleteButton, addBlackButton, cancelFollowButton, delForwardButton, collectionButton, cancelCollectionButton;
    protected View dialogRootView;
    private TextView downloadVideoButton;
    private TextView qrCodeButton;
    private TextView shareFriendButton;
    private TextView topVideoButton;
    private TextView homeVideoButton;
    private TextView forwardButton;
    private LinearLayout shareLayout2;
    private LinearLayout shareLayout1;
    private TextView cacheDownloadButton;
    protected View viewLine;
    private View goHomeLine;
    private View startChatButton;
    protected View delForwardLine;
    /**
     * If this is null, clicks are dropped, including clicks on the cancel button.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public ShareMenuDialog(Context context, boolean isList) {
        super(context, R.style.ListDialog);
        // Tapping outside the menu cancels it.
        setCanceledOnTouchOutside(true);
        this.context = context;
        // The views are ready straight after construction, so setters may be called before the
        // dialog is shown.
        initViews();
    }

    /**
     * initViews calls this from the constructor. A subclass may override it to supply another
     * layout, but that layout must contain every id looked up in initViews.
     */
    public void setContentLayout() {
        setContentView(R.layout.menu_list);
    }

    private void initViews() {
        setContentLayout();

        // These four share items are wired to this dialog but not kept in fields, so their
        // visibility can't be changed later.
        findViewById(R.id.sina_weibo).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weixin_friends).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        startChatButton = findViewById(R.id.tv_start_chat);
        startChatButton.setOnClickListener(this);
        copyUrlButton = findViewById(R.id.copy_url);
        copyUrlButton.setOnClickListener(this);
        findViewById(R.id.qq_zone).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        dialogRootView = findViewById(R.id.dialog_root_view);
        qrCodeButton = (TextView) findViewById(R.id.qrcode);
        qrCodeButton.setOnClickListener(this);
        viewLine = findViewById(R.id.view_line);
        delForwardLine = findViewById(R.id.delforward_button_list_view_line);
        forwardButton = (TextView) findViewById(R.id.forward_button);
        forwardButton.setOnClickListener(this);
        reportVideoButton = (TextView) findViewById(R.id.report_video);
        reportVideoButton.setOnClickListener(this);
        downloadVideoButton = (TextView) findViewById(R.id.downloadVideo);
        downloadVideoButton.setOnClickListener(this);
        shareFriendButton = (TextView) findViewById(R.id.share_friend);
        shareFriendButton.setOnClickListener(this);
        topVideoButton = (TextView) findViewById(R.id.top_video);
        topVideoButton.setOnClickListener(this);
        homeVideoButton = (TextView) findViewById(R.id.home_video);
        homeVideoButton.setOnClickListener(this);
        // If the layout lacks an id looked up here, findViewById returns null and the following
        // setOnClickListener call throws during construction.
        delForwardButton = (TextView) findViewById(R.id.delforward_button);
        goHomeLine = findViewById(R.id.go_home_list_view_line);
        shareLayout2 = (LinearLayout) findViewById(R.id.share_layout2);
        shareLayout1 = (LinearLayout) findViewById(R.id.share_layout1);
        delForwardButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        cacheDownloadButton = (TextView) findViewById(R.id.cachevideo_download);
        cacheDownloadButton.setOnClickListener(this);
        relationUserButton = (TextView) findViewById(R.id.relation_user);
        relationUserButton.setOnClickListener(this);
        notLikeButton = (TextView) findViewById(R.id.not_like);
        notLikeButton.setOnClickListener(this);
        videoDeleteButton = (TextView) findViewById(R.id.video_delete);
        videoDeleteButton.setOnClickListener(this);
        // The window exists from the Dialog constructor, so its size can be set before any content
        // is shown.
        adjustWidth();
        // The title view gets no click listener.
        titleView = (TextView) findViewById(android.R.id.title);
        addBlackButton = (TextView) findViewById(R.id.tv_add_black);
        addBlackButton.setOnClickListener(this);
        cancelFollowButton = (TextView) findViewById(R.id.cancle_fllow);
        cancelFollowButton.setOnClickListener(this);
        collectionButton = (TextView) findViewById(R.id.collection);
        collectionButton.setOnClickListener(this);
        cancelCollectionButton = (TextView) findViewById(R.id.canclecollection);
        cancelCollectionButton.setOnClickListener(this);
    }

    public void setShareLayoutVisible(boolean isVisible) {
        // Any exception, for example from a view absent in an overriding layout, is swallowed, and
        // the call then does nothing.
        try {
            if (isVisible) {
                goHomeLine.setVisibility(View.VISIBLE);
                shareLayout2.setVisibility(View.VISIBLE);
            } else {

                goHomeLine.setVisibility(View.GONE);
                shareLayout2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike setShareLayoutVisible, this has no exception guard.
     */
    public void setCopyUrlVisible(boolean isVisible) {
        if (isVisible) {
            copyUrlButton.setVisibility(View.VISIBLE);

        } else {
            copyUrlButton.setVisibility(View.GONE);
        }
    }

    public void setReportVisible(boolean result) {
        if (result)
            reportVideoButton.setVisibility(View.VISIBLE);
        else reportVideoButton.setVisibility(View.GONE);
    }


    public void showAtGravity(int gravity) {
        // Gravity must be set before show so the window opens in place, for example at
        // Gravity.BOTTOM.
        getWindow().setGravity(gravity);
        show();
    }


    public void adjustWidth() {
        Window window = getWindow();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the menu spans the full width and is only
        // as tall as its content.
        window.setLayout(-1, -2);
    }

    @Override
    public void onClick(View v) {
        // Forwards the view itself, so the receiver switches on its id.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }


}
