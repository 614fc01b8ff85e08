package com.ss.android.sdk.core.options;

/**
 * Stand-in for the com.ss.android event SDK's event options (not served by any registry): carries nothing.
 */
public class EventOptions {
}
