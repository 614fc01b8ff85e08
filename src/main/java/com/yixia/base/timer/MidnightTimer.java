/*
 * Runs MidnightTask.execute once at the next local midnight, using a CountDownTimer whose length
 * comes from secondsUntilMidnight. Only onFinish does work; the one-second ticks are ignored.
 */
package com.yixia.base.timer;

import android.os.CountDownTimer;
import android.util.Log;

import com.yixia.feature.action.MidnightTask;

import java.text.SimpleDateFormat;

/**
 * 午夜12点单次倒计时任务类
 */

public class MidnightTimer {

    public static void scheduleMidnight(){
        try {
            Log.e("sundu", secondsUntilMidnight() + "");
            // Example: at 23:00 the diff is 86,400 minus 82,800, which is 3,600 seconds, giving a
            // 3,600,000 ms timer. A full day, 86,400,000 ms, fits in an int.
            int mMillis = (int) (secondsUntilMidnight() * 1000);
            // A zero result, which is also what a parse failure returns, starts no timer.
            if (mMillis > 0) {
                new CountDownTimer(mMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {}
                    @Override
                    public void onFinish() {
                        MidnightTask.execute();
                    }
                }.start();
            }
        } catch (Exception e) {

        }
    }


    /**
     * 计算下个点到现在的时间间隔
     */
    public static long secondsUntilMidnight() {
        long diff = 0;
        try {
            final long wee = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(wee);
            // Formatting with yyyy-MM-dd and parsing the result drops the time of day, which gives
            // the start of today in the default time zone.
            long zeroTime = sdf.parse(dateString).getTime();//当天开始时间
            diff = 24*60*60 - (wee-zeroTime)/1000;//当前时间到当天结束的时间差
        } catch (Exception e) {

        }
        return diff;
    }
}
