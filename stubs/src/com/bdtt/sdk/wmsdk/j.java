package com.bdtt.sdk.wmsdk;

/**
 * Stand-in for the ad SDK's config (com.bdtt.sdk.wmsdk.j, shrunk names; not served by any
 * registry): the values the app's builder calls set, kept as given.
 */
public class j {
    public final String appId;
    public final String appName;
    public final int titleBarTheme;
    public final boolean paid;
    public final boolean allowShowNotify;
    public final boolean allowShowPageWhenScreenLock;
    public final boolean debug;
    public final boolean useTextureView;
    public final int[] directDownloadNetworkType;

    private j(a b) {
        appId = b.appId;
        appName = b.appName;
        titleBarTheme = b.titleBarTheme;
        paid = b.paid;
        allowShowNotify = b.allowShowNotify;
        allowShowPageWhenScreenLock = b.allowShowPageWhenScreenLock;
        debug = b.debug;
        useTextureView = b.useTextureView;
        directDownloadNetworkType = b.directDownloadNetworkType;
    }

    /**
     * 配置构建器
     */
    public static class a {
        private String appId;
        private String appName;
        private int titleBarTheme;
        private boolean paid;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private boolean debug;
        private boolean useTextureView;
        private int[] directDownloadNetworkType = new int[0];

        /** appId */
        public a a(String appId) {
            this.appId = appId;
            return this;
        }

        /** useTextureView */
        public a d(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        /** appName */
        public a b(String appName) {
            this.appName = appName;
            return this;
        }

        /** titleBarTheme */
        public a a(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        /** allowShowNotify */
        public a a(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        /** debug */
        public a c(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** allowShowPageWhenScreenLock */
        public a b(boolean allowShowPageWhenScreenLock) {
            this.allowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        /** directDownloadNetworkType */
        public a a(int... networkTypes) {
            this.directDownloadNetworkType = networkTypes;
            return this;
        }

        /** paid */
        public a e(boolean paid) {
            this.paid = paid;
            return this;
        }

        public j a() {
            return new j(this);
        }
    }
}
