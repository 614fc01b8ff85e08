package com.qihoo360.replugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for RePlugin's context hooks (not served by any registry): empty hooks the host may override.
 */
public class ContextInjector {

    public void startActivityBefore(Intent intent) {
    }

    public void startActivityAfter(Intent intent) {
    }

    public void startActivityBefore(Intent intent, Bundle options) {
    }

    public void startActivityAfter(Intent intent, Bundle options) {
    }

    public void startServiceBefore(Intent intent) {
    }

    public void startServiceAfter(Intent intent) {
    }
}
