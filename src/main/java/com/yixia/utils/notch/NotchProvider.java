package com.yixia.utils.notch;

/**
 * 刘海屏的标准
 * 提供当前是否有刘海以及刘海的大小
 */
public interface NotchProvider {
    /**
     * 是否处于刘海屏幕
      */
    boolean hasNotch();
    /**
     * 刘海大小
     * <p>
     * eg:如果有刘海,则返回宽高为大小(px);如果没有刘海,则宽高都是0;
     *
     * @return int[0]刘海的宽度 int[1]刘海的高度
     */
    int[] getNotchSize();
}
