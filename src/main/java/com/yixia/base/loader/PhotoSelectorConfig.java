/*
 * Shared constants for the photo selector: compress mode flags, a cache directory name, result
 * extra keys, a preview request code and a size limit of 102400.
 */
package com.yixia.base.loader;

public class PhotoSelectorConfig {
    public static final int LU_BAN_COMPRESS_MODE     = 0x01;
    public static final int SYSTEM_COMPRESS_MODE     = 0x02;

    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String DEFAULT_CACHE_DIR = "picture_cache";

    public static final String EXTRA_RESULT_SELECTED_ITEMS = "extra_result_selected_items";
    public static final String EXTRA_RESULT_APPLY          = "extra_result_apply";

    public static final int REQUEST_CODE_PREVIEW   = 23;
    public static final int MAX_COMPRESS_SIZE      = 100 * 1024;
}
