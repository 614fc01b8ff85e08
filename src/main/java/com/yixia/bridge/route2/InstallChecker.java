package com.yixia.bridge.route2;

import android.content.Context;

/**
 * Both checks take a Context; the login and the phone binding are checked separately.
 */
public interface InstallChecker {

    boolean checkPhoneBind(Context context);

    boolean checkLogin(Context context);

}
