package com.bdtt.sdk.wmsdk;

/**
 * Stand-in for the ad SDK's ad slot (com.bdtt.sdk.wmsdk.a_2, shrunk names; not served by any
 * registry): the request values the app's builder calls set.
 */
public class a_2 {
    public final String codeId;
    public final boolean supportDeepLink;
    public final int width;
    public final int height;
    public final int adCount;

    private a_2(a b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        width = b.width;
        height = b.height;
        adCount = b.adCount;
    }

    /**
     * 广告位构建器
     */
    public static class a {
        private String codeId;
        private boolean supportDeepLink;
        private int width;
        private int height;
        private int adCount = 1;

        public a a(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public a a(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public a a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public a a(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
