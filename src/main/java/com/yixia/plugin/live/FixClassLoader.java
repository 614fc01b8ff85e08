package com.yixia.plugin.live;

import com.qihoo360.replugin.RePluginClassLoader;

/**
 * 宿主的类加载器，交给 RePlugin 使用
 */
public class FixClassLoader extends RePluginClassLoader {

    public FixClassLoader(ClassLoader hostClassLoader, ClassLoader parent) {
        super(hostClassLoader, parent);
    }
}
