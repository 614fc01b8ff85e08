package com.yixia.bridge.route2;

import android.content.Context;

/**
 * Both checks take a Context; supported and installed are reported separately.
 */
public interface InstallChecker {

    boolean isSupported(Context context);

    boolean isInstalled(Context context);

}
