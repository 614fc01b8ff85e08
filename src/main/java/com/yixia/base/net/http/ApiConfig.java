package com.yixia.base.net.http;

import com.yixia.base.ConfigHelper;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.StringUtils;

/**
 * 接口和 H5 页面的地址。接口地址可由设置项 {@link #KEY_API_BASE_URL} 改写（测试环境），否则用 BuildConfig.API_BASE_URL。
 */
public class ApiConfig {

    /** 设置项：接口地址，以 "/" 结尾 */
    public static final String KEY_API_BASE_URL = "api_base_url";

    public static String getApiBaseUrl() {
        String url = AppPreferences.getString(KEY_API_BASE_URL, null);
        if (StringUtils.isEmpty(url)) {
            url = ConfigHelper.getString("API_BASE_URL");
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getEnvAppId() {
        return ConfigHelper.getString("APP_AD_ID");
    }

    public static boolean isDebugSplashDataRequest() {
        return AppPreferences.getBoolean("debug_splash_data", false);
    }

    public static String getPrivacyUrl() {
        return getApiBaseUrl() + "h5/privacy.html";
    }

    public static String getCommunityRulesUrl() {
        return getApiBaseUrl() + "h5/community_rules.html";
    }

    public static String getRegisterProtocolUrl() {
        return getApiBaseUrl() + "h5/register_protocol.html";
    }

    public static String getIncomeRuleUrl() {
        return getApiBaseUrl() + "h5/income_rule.html";
    }

    public static String getWithdrawUrl() {
        return getApiBaseUrl() + "h5/withdraw.html";
    }

    public static String getWithdrawRuleUrl() {
        return getApiBaseUrl() + "h5/withdraw_rule.html";
    }

    public static String getRedEnvelopesUrl() {
        return getApiBaseUrl() + "h5/red_envelopes.html";
    }

    public static String getTaskUrl() {
        return getApiBaseUrl() + "h5/task.html";
    }

    public static String getSigninRuleUrl() {
        return getApiBaseUrl() + "h5/signin_rule.html";
    }
}
