package com.yixia.videoeditor.player.player;

/**
 * The player a host attaches to its container (see host.PlayerHost.attachPlayer): a PlayerHost
 * that pages control through PlayerControl.
 */
public interface IVideoPlayer extends PlayerHost {
}
