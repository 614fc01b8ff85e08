/*
 * Shows the chest-reward dialog. A caller sets the reward amount, chest count and close listener,
 * then calls showDialog, which reports an exposure, shows the window and only then fills the views
 * found in onCreate. Each of the three buttons runs its own action: opening the income page or
 * notifying the close listener. Every one then dismisses the dialog. Dismissal wakes the attached
 * tip-queue task so the next queued tip can run.
 */
package com.yixia.verhvideo.video.view.treasurebox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.bridge.route2.IncomeRouter;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.router.router.YxRouter;
import com.yixia.smallvideo.R;

/**
 * 恭喜获得宝箱弹窗
 */
public class OpenTreasureDialog extends Dialog implements View.OnClickListener {
    private int chestNum;
    private int rewardAmount;
    private TextView lookTv, goOutTv, numTv, moneyTv, titleTv;
    private ImageView closeIv, chestIv;
    private AbstractTask tipTask;
    private TreasureGuideManager.DialogCloseListener closeListener;
    private Context context;


    public OpenTreasureDialog(Context context, int theme) {
        super(context, theme);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        this.context = context;
    }


    /**
     * Runs on every dismissal, from a button or otherwise, so the queued task is always released;
     * with no task set it does nothing.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (tipTask != null) {
                tipTask.wake();
            }
        }
    };

    public void setTipTask(AbstractTask tipTask) {
        this.tipTask = tipTask;
    }

    /**
     * Must be called before showDialog, because bindData reads these values as soon as the dialog
     * is shown.
     */
    public void setRewardData(int chestRewardNum, int chestNum, TreasureGuideManager.DialogCloseListener closeListener) {
        setChestNums(chestRewardNum, chestNum);
        this.closeListener = closeListener;
    }

    public void setChestNums(int rewardAmount, int chestNum) {
        this.rewardAmount = rewardAmount;
        this.chestNum = chestNum;
    }

    /**
     * Needs the views from onCreate, so it can only run after show(). A chestNum of exactly 3
     * picks the all-open image; any other count picks the single open chest.
     */
    private void bindData() {
        titleTv.setText(context.getResources().getString(R.string.treasure_chest_message, chestNum));

        numTv.setText("x" + chestNum);

        moneyTv.setText("" + rewardAmount);
        if (chestNum == 3) {
            chestIv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_treasure_chest_open_all));
        } else {
            chestIv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_treasure_chest_open_one));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_treasure_chest_dialog);

        chestIv = (ImageView) findViewById(R.id.treasure_chest_iv);
        closeIv = (ImageView) findViewById(R.id.treasure_chest_close_iv);
        goOutTv = (TextView) findViewById(R.id.treasure_chest_go_out_tv);
        lookTv = (TextView) findViewById(R.id.treasure_chest_look_tv);
        numTv = (TextView) findViewById(R.id.treasure_chest_num_tv);
        moneyTv = (TextView) findViewById(R.id.treasure_money_tv);
        titleTv = (TextView) findViewById(R.id.treasure_chest_title_tv);
        lookTv.setOnClickListener(this);
        goOutTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        setOnDismissListener(dismissListener);
    }

    public void showDialog() {
        DeliverStatistics.getInstance().reportPopupExposure("5");
        getWindow().setGravity(Gravity.CENTER);
        // The first show() runs onCreate, which finds the views that bindData fills next; binding
        // before show would reach null views.
        show();
        bindData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.treasure_chest_go_out_tv) {
            DeliverStatistics.getInstance().reportButtonClick("6");
            goToIncome();

        } else if (id == R.id.treasure_chest_look_tv) {
            DeliverStatistics.getInstance().reportButtonClick("7");
            if (closeListener != null) {
                closeListener.onClose();
            }

        } else if (id == R.id.treasure_chest_close_iv) {
            if (closeListener != null) {
                closeListener.onClose();
            }

        }
        // All three buttons end here, so each one closes the dialog and, through the dismiss
        // listener, wakes the tip task.
        dismiss();
    }

    /**
     * Opens the income page through the router, then reports the page view with a login flag of
     * "1" or "0" and the current report source code.
     */
    public void goToIncome() {
        new YxRouter().createRouterService(getContext(), IncomeRouter.class).toIncome();
        DeliverStatistics.getInstance().reportIncomePageShow(UserSession.getInstance().isLogin() ? "1" : "0", ReportSource.sourceCode + "");
    }
}
