package com.yixia.plugin.player;

/**
 * 播放器插件注册到 RService 的服务类型，PlayerLoader 等它可用
 */
public interface IPluginPlayerFactory {
}
