/*
 * Connects push registration to the app's plugin hooks and user-session hooks. register sets up
 * the shared PushClient and starts it with a PushView. The PushView's success callback stores the
 * vendor id and message and then applies the saved on/off switch. The stored pair is sent through
 * DeviceReporter either at once, when a user already exists, or later from onUserSaved.
 * onUserSaved only fires after addSyncListener has registered this object. The switch is kept in
 * AppPreferences and defaults to on.
 */
package com.yixia.push.service;

import android.content.Context;

import com.lanveto.push.PushClient;
import com.yixia.base.ConfigHelper;
import com.yixia.base.app.UserSession;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.ChannelUtils;
import com.yixia.base.utils.DeliverUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.listener.AdPlugin;
import com.yixia.listener.ContextHolder;
import com.yixia.push.bobo.PushView;

public class PushManager implements AdPlugin, UserSession.SyncListener {

    /**
     * Message from the last registration that came back with a non-empty message; it is empty
     * until then and is what getId returns.
     */
    private String resultMessage = "";
    /**
     * Vendor id paired with resultMessage; it stays 0 until a registration with a non-empty
     * message arrives.
     */
    private int resultCode;

    @Override
    public void register(ContextHolder contextHolder) {
        PushClient.shared().setChannelId(ChannelUtils.CHANNEL);
        PushClient.shared().setUDID(DeliverUtils.getUDID(contextHolder.getContext()));
        PushClient.shared().setMiPushAppIdAndAppKey(ConfigHelper.getString("CONF_MIPUSH_APP_ID")
                , ConfigHelper.getString("CONF_MIPUSH_APP_KEY"));
        PushClient.shared().setXPushAppId(ConfigHelper.getString("BOBO_PUSH_ID"));
        PushView pushView = new PushView();
        pushView.setSuccessListener(new PushView.RegisterListener() {
            @Override
            public void onSuccess(int vendorId, String message) {
                if (StringUtils.isNotEmpty(message)) {
                    // report right away only when a user is already known; otherwise onUserSaved does it
                    if (UserSession.getInstance().hasUser()) {
                        DeviceReporter.reportDevice(vendorId, message);
                    }
                    resultMessage = message;
                    resultCode = vendorId;
                }
                setEnabled(isEnabled(), null);
            }
        });
        // Channel, UDID and app ids are all set above before these two calls, and both calls
        // receive the same pushView and listener.
        PushClient.shared().initConfig(contextHolder.getContext(), -1, pushView, true, false);
        PushClient.shared().init(contextHolder.getContext(), -1, pushView, true, false);
    }

    @Override
    public void addSyncListener(ContextHolder contextHolder) {
        UserSession.getInstance().addSyncListener(this);
    }

    @Override
    public void init2(Context context) {
        PushClient.shared().initDemon(context);
    }

    @Override
    public void onUserSaved(POUser poUser) {
        // This can run before any registration has succeeded, and then it reports vendor id 0 with
        // an empty message.
        DeviceReporter.reportDevice(resultCode, resultMessage);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void setEnabled(boolean enabled, AdPlugin.Callback2 callback) {
        // The earlier value is read before the write so that resume fires only on an off-to-on
        // change, and a repeated on does nothing.
        boolean wasEnabled = isEnabled();
        AppPreferences.putBoolean("PUSH_STATE_TOGGLE_KEY", enabled);
        // A disabled switch stops the channels (also right after registration); they are
        // registered again only when the switch turns back on.
        if (!enabled) {
            PushClient.shared().stop();
        } else if (!wasEnabled) {
            PushClient.shared().resume();
        }
    }

    @Override public String getId() {
        return resultMessage;
    }

    @Override
    public boolean isEnabled() {
        // A missing preference counts as enabled, so push is on until the switch is first turned
        // off.
        return AppPreferences.getBoolean("PUSH_STATE_TOGGLE_KEY", true);
    }

}
