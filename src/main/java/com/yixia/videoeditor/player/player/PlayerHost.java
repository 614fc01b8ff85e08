package com.yixia.videoeditor.player.player;

import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.views.VideoTextureView;

public interface PlayerHost extends PlayerControl {
  /**
   * Takes over another host's VideoManager, texture view and state, so playback continues here
   * without being prepared again.
   */
  public void bindTo(PlayerHost hostTexture);

  /**
   * Returns the VideoTextureView that is associated with this VideoPlayer
   *
   * @return {@link VideoTextureView}
   */
  public VideoTextureView getVideoTextureView();

  /**
   * Returns the VideoManager that is associated with this VideoPlayer
   *
   * @return {@link VideoManager}
   */
  public VideoManager getVideoManager();

  /**
   * Returns the POPlayer that is associated with this VideoPlayer
   *
   * @return {@link POPlayer}
   */
  public POPlayer getPlayer();

}
