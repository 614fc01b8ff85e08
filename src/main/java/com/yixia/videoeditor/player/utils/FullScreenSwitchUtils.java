/*
 * Moves an MPVideoPlayer out of its parent into a black full-window RelativeLayout with id
 * R.id.fullscreen, and back again. enterFullScreen stores the original parent, hint and icon views
 * in the shared singleton. exitFullScreen restores the player from them and clears them, so an
 * exit needs an earlier enter that found the player attached. The isFullscreen flag turns on at
 * entry and turns off, through a handler message, 500 ms after a successful exit.
 */
package com.yixia.videoeditor.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.Logger;
import com.yixia.bridge.host.Resumable;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.player.MPVideoPlayer;

public class FullScreenSwitchUtils {

    private static FullScreenSwitchUtils instance = null;

    /**
     * Recorded by enterFullScreen; both must be non-null for exitFullScreen to proceed.
     */
    private Context context;
    private ViewGroup parentView;
    private String tag = "FullScreenSwitchUtils";

    private ImageView fullscreenHint;

    private ImageView fullscreenIcon;

    private FullScreenExitListener exitListener;
    private boolean isFullscreen = false;

    public static FullScreenSwitchUtils getInstance() {
        if (instance == null) {
            instance = new FullScreenSwitchUtils();
        }
        return instance;
    }

    /**
     * Returns false only for a null player, and the context is cast to Activity throughout. When
     * width >= height it requests landscape, so a 720x720 video rotates too, while a portrait
     * video keeps the orientation and gets the zoom-in animation.
     */
    public boolean enterFullScreen(Context context, MPVideoPlayer player, ImageView fullscreenHint, ImageView fullscreenIcon) {
        if (player == null) {
            return false;
        }
        if (player.getVideoWidth() >= player.getVideoHeight()) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (context instanceof Resumable) {
            ((Resumable) context).onEnter();
        }
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        //隐藏导航栏
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Removes a container left from an earlier entry so it is not left under the new one.
        View findViewById = contentView.findViewById(R.id.fullscreen);
        if (findViewById != null) {
            contentView.removeView(findViewById);
        }
        // Session fields are recorded only for an attached player; otherwise the earlier values
        // stay in place.
        if (player.getParent() != null) {
            this.context = context;
            this.parentView = (ViewGroup) player.getParent();
            this.fullscreenHint = fullscreenHint;
            this.fullscreenIcon = fullscreenIcon;
            if (fullscreenIcon != null) {
                fullscreenIcon.setImageResource(R.drawable.player_fullscreen_out);
            }
            ((ViewGroup) player.getParent()).removeView(player);
        }
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.mpui_common_black));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setGravity(Gravity.CENTER);
        // Setting even a null click listener makes the layout clickable, so taps don't reach the
        // views beneath it.
        relativeLayout.setOnClickListener(null);

        if (player.getVideoWidth() < player.getVideoHeight()) {
            Utils.fullscreenZoomInPortrait(player);
        }

        relativeLayout.addView(player, params);
        relativeLayout.setId(R.id.fullscreen);
        contentView.addView(relativeLayout);
        // Clears any exit listener, so a listener must be set after entering for it to be called
        // on exit.
        setExitListener(null);

        // Cancels a pending reset from a recent exit so it cannot clear the flag set next.
        resetHandler.removeMessages(0);
        isFullscreen = true;
        return true;
    }

    /**
     * 快速退出全屏
     */
    public boolean exitFullScreen() {
        // Returns false if no original parent is recorded.
        if (context == null || parentView == null) {
            return false;
        }
        if (context instanceof Resumable) {
            ((Resumable) context).onLeave();
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        View findViewById = contentView.findViewById(R.id.fullscreen);
        // Returning here leaves orientation and window flags already restored, but the session
        // fields still set.
        if (findViewById == null || findViewById.getParent() == null) {
            return false;
        }
        MPVideoPlayer player = (MPVideoPlayer) ((RelativeLayout) findViewById).getChildAt(0);
        contentView.removeView(findViewById);
        ((RelativeLayout) findViewById).removeAllViews();
        //显示 navigationBar
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The player is appended after the original parent's other children; its former index is
        // not kept.
        parentView.addView(player);
        if (fullscreenHint != null) {
            fullscreenHint.setVisibility(View.GONE);
        }
        if (fullscreenIcon != null) {
            fullscreenIcon.setImageResource(R.drawable.player_fullscreen_in);
        }
        player.resizeTextureView(player.getPlayer().getPoPlayerWidth(), player.getPlayer().getPoPlayerHeight(), 2);
        player.resetTexture();
        // 重置状态
        resetHandler.sendEmptyMessageDelayed(0, 500);
        if (exitListener != null) {
            exitListener.onExit();
        }
        findViewById.setId(0);
        // Clearing the session makes a repeated exit return false at the first check.
        this.context = null;
        this.parentView = null;
        this.fullscreenHint = null;
        this.fullscreenIcon = null;
        Logger.e(tag, "quick fullscreen");
        return true;
    }

    /**
     * Uses the looper of the thread that first calls getInstance; any message it receives just
     * clears the flag.
     */
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isFullscreen = false;
        }
    };

    /**
     * 判断是否正在全屏过程中
     *
     * @return true 全屏中
     */
    public boolean isFullScreen() {
        return isFullscreen;
    }

    public void setExitListener(FullScreenExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public interface FullScreenExitListener {
        void onExit();
    }
}
