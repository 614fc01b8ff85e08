/*
 * Binds one feed item into a tile half the screen wide, with a height that follows the uploaded
 * media's aspect ratio, and opens the vertical video detail screen on tap. setOptions has to run
 * before binding so the fragment and flags are in place; the adapter does this when it creates the
 * holder. The click listener shares the per-holder lastClickTime, so a tap less than 500 ms after
 * an accepted one is dropped.
 */
package com.yixia.videoeditor.user.mine.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.base.UploadBean;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.mpuser.R;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.router.VerVideoDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class MyMediaPhotoHolder extends BaseViewHolder<FeedBean> {

    private MpImageView coverImage;
    private ImageView videoFlag;
    private RelativeLayout rewardLayout;
    private TextView rewardText;
    private ImageView rewardMoneyFlag;
    /**
     * Time of the last accepted tap in epoch milliseconds; starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;
    private BaseFragment fragment;

    private boolean showMoney;
    private boolean showReward;

    public MyMediaPhotoHolder(ViewGroup parent) {
        super(parent, R.layout.mpuser_mine_mymedia_photo_item);
    }

    @Override
    protected void initViews() {
        coverImage = (MpImageView) findView(R.id.img_cover);
        videoFlag = (ImageView) findView(R.id.video_flag);
        rewardLayout = (RelativeLayout) findView(R.id.reward_falg);
        rewardText = (TextView) findView(R.id.reward_text);
        rewardMoneyFlag = (ImageView) findView(R.id.reward_money_falg);
    }

    public void setOptions(BaseFragment fragment, boolean ownerMode, boolean showReward) {
        this.fragment = fragment;
        this.showMoney = ownerMode;
        this.showReward = showReward;
    }

    @Override
    public void onBindData(final FeedBean feed) {

        String imgUri = "";
        // A null feed keeps the cover and sizes from the previous bind, but the click listener
        // below is still replaced.
        if (feed != null) {
            if (feed.getMeta_data() != null && feed.getMeta_data().getPics() != null && StringUtils.isNotEmpty(feed.getMeta_data().getPics().getPic())) {
                imgUri = feed.getMeta_data().getPics().getPic();
            }

            MetaDataBean metaData = feed.getMeta_data();
            if (metaData != null && StringUtils.isNotEmpty(metaData.getType())) {
                String type = metaData.getType();
            }
            // Two tiles share a row with 2 dp between them: on a 1080 px screen at 3x density,
            // (1080 - 6) / 2 = 537 px per tile.
            int mScreenWidth = DeviceUtils.getScreenWidth(getContext()) - ConvertToUtils.dipToPX(getContext(), 2);
            int width = mScreenWidth / 2;
            coverImage.getLayoutParams().width = width;

            UploadBean uploadBean = metaData != null ? metaData.getUpload() : null;
            int imageX = uploadBean != null ? uploadBean.getWidth() : 0;
            int imageY = uploadBean != null ? uploadBean.getHeight() : 0;

            // A missing or zero upload size falls back to a square tile of the computed width.
            if (imageX == 0 || imageY == 0) {
                imageX = width;
                imageY = width;
            }

            // The upload height is scaled by the factor that maps its width onto the tile: a
            // 1080x1920 upload in a 537 px tile gives a ratio of 2.011 and a height of 954 px.
            float imageRatio = imageX / (float) width;
            int imageHeight = (int) (imageY / imageRatio);
            coverImage.getLayoutParams().height = imageHeight;
            coverImage.requestLayout();
            // The image request is sized width by width, not by the computed height.
            PhotoUtils.setImage(coverImage, PhotoUtils.getUri(imgUri), coverImage.getLayoutParams().width, coverImage.getLayoutParams().width, 0);
            videoFlag.setVisibility(View.GONE);
        }
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap less than 500 ms after the last accepted one is ignored, and only an
                // accepted tap moves the timestamp.
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    openVideoDetail(fragment, feed);
                    lastClickTime = System.currentTimeMillis();
                }

            }
        });

    }


    public void openVideoDetail(BaseFragment fragment, FeedBean feed) {
        new YxRouter().createRouterService(getContext(), VerVideoDetailFragmentRouter.class).gotoVerVideoDetailFragmentRouter(feed, ReportSource.MINE_MEDIA);

    }
}
