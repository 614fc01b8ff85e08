/*
 * Full-screen host for a single video detail screen. It reads the feed, smid and source from the
 * router bundle and hands them, under the same keys, to a new VideoDetailFragment placed in
 * root_container. The status bar is set up before the fragment loads.
 */
package com.yixia.verhvideo.video.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.smallvideo.R;
import com.yixia.utils.NotchUtil;
import com.yixia.video.videoeditor.ui.StatusBarManager;

public class VerVideoDetailActivity extends BaseActivity{
    public String smid;
    public int source = ReportSource.DEFAULT_SOURCE;
    public FeedBean feedBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window and to the views
        // created afterwards.
        setTheme(R.style.MyFullScreenTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_video_activity_activity_layout);
        NotchUtil.init();

        initStatusBar();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("RouterBundle");
            if (bundle != null) {
                Object object = bundle.get("feedbean");
                if (object != null && object instanceof FeedBean) {
                    feedBean = (FeedBean) object;
                }
                smid = bundle.getString("smid");
                // Bundle.getInt returns 0 for a missing key, so a router bundle without source
                // sets source to 0 instead of keeping DEFAULT_SOURCE.
                source = bundle.getInt("source");
            }
        }
        loadDetailFragment();

    }

    public void loadDetailFragment() {
        VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        // When no router bundle arrived, the fields keep their defaults, and the fragment receives
        // a null feed and a null smid.
        bundle.putSerializable("feedbean", feedBean);
        bundle.putString("smid", smid);
        bundle.putInt("source", source);
        videoDetailFragment.setArguments(bundle);

        if (videoDetailFragment != null) {
            loadRootFragment(R.id.root_container, videoDetailFragment);
        }
    }

    public void initStatusBar() {
        FrameLayout content = (FrameLayout) findView(android.R.id.content);
        content.setPadding(0 ,0, 0, 0);
        applyDisplayMode(false, 0);
    }

    public void applyDisplayMode(boolean hideStatus, int statusBgColor) {
        StatusBarManager.getInstance().applyStatusBar(this, hideStatus, statusBgColor);
    }
}
