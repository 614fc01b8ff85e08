package com.huawei.hms.support.api.push;

/**
 * Stand-in for the HMS push token result (not served by any registry).
 */
public class TokenResult {
    private final TokenResp tokenRes;

    public TokenResult(String token) {
        this.tokenRes = new TokenResp(token);
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }

    public static class TokenResp {
        private final String token;

        public TokenResp(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
