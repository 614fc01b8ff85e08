/*
 * Holds four animation resource ids and a name; the nested type pairs a view with a tag string.
 */
package com.yixia.fragmentmanager.helper.internal;

import android.view.View;

/**
 *  动画参数类
 *
 */
public final class AnimatorConfig {
    public int enterRes;
    public int exitRes;
    public int popEnterRes;
    public int popExitRes;
    public String name;

    public static class ViewTag {
        public View view;
        public String tag;
    }
}
