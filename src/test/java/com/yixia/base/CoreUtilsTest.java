package com.yixia.base;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.StringUtils;
import com.yixia.widget.toast.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void toastShowsAStringOfTheGeneratedResources() {
        ToastUtils.showLongToast(com.yixia.mpuser.R.string.networkerror);
        ShadowLooper.idleMainLooper();
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.yixia.xg.R.string.app_name),
                StringUtils.getString(tv.yixia.base.push.R.string.app_name));
    }

    @Test
    public void stringRules() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isNotEmpty(""));
        assertTrue(StringUtils.equals(null, null));
        assertFalse(StringUtils.equals("a", null));
        // 昵称长度：中文算 2
        assertEquals(6, StringUtils.getStringLength("昵称ab"));
        assertEquals("abc...", StringUtils.substringName("abcdef", 3));
        assertEquals("abc", StringUtils.substringName("abc", 3));
        assertTrue(StringUtils.matchSequence(true, "[a-z]+", "ABC"));
        assertFalse(StringUtils.matchSequence(false, "[a-z]+", "ABC"));
    }

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtil.getTimeDiff(now - 30));
        assertEquals("刚刚", DateUtil.getTimeDiff(now + 600));
        assertEquals("5分钟前", DateUtil.getTimeDiff(now - 5 * 60 - 10));
        assertEquals("3小时前", DateUtil.getTimeDiff(now - 3 * 3600 - 10));
        assertEquals("2天前", DateUtil.getTimeDiff(now - 2 * 86400 - 10));
        long old = now - 40 * 86400;
        assertEquals(DateUtil.format(old * 1000, "yyyy-MM-dd"), DateUtil.getTimeDiff(old));
        assertEquals("01:05", DateUtil.generateLiveLength(65));
        assertEquals("01:00:05", DateUtil.generateLiveLength(3605));
        assertEquals("00:00", DateUtil.generateLiveLength(-3));
        assertTrue(DateUtil.isOver24Hour(0, 86400 * 1000L));
        assertFalse(DateUtil.isOver24Hour(1, 86400 * 1000L));
        assertNull(DateUtil.getTimeInt("2019-01"));
        assertEquals(12, DateUtil.getTimeInt("2019-12-31")[1]);
    }

    @Test
    public void md5AndPixels() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5(""));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals((int) (10 * density + 0.5f), ConvertToUtils.dipToPX(RuntimeEnvironment.getApplication(), 10));
    }
}
