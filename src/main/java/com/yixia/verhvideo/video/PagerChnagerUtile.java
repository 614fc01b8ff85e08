/*
 * Counts how many times the user has switched between video pages, keeps the count in app
 * preferences, and notifies a listener when the count reaches one past VIDEO_NUMBER. A single
 * shared instance is created lazily by getInterce, and the count lives in that instance.
 */
package com.yixia.verhvideo.video;

import com.yixia.base.prefs.AppPreferences;

import java.io.Serializable;

public class PagerChnagerUtile implements Serializable{

    public static PagerChnagerUtile pagerChnagerUtile;

    public int VIEWPAGE_VIDEO_CHANGE_NUMBER=0;//ViewPager切换视频的数量
    public int VIDEO_NUMBER=20;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static PagerChnagerUtile getInterce() {
        if (pagerChnagerUtile == null) {
            pagerChnagerUtile = new PagerChnagerUtile();
        }
        return pagerChnagerUtile;
    }

    public interface VideoChangeListener
    {
        void onChangeLimit();

    }

    public VideoChangeListener videoChanger20Listener;

    public void setVideoChanger20Listener(VideoChangeListener videoChanger20Listener) {
        this.videoChanger20Listener = videoChanger20Listener;
    }

    //记录跳转次数
    public void setPageViewChanger() {
        // A count of zero means nothing has been loaded this session, so the stored value is read
        // first; for example, a stored 7 becomes 8 on the first switch.
        if (VIEWPAGE_VIDEO_CHANGE_NUMBER==0)
        {
            VIEWPAGE_VIDEO_CHANGE_NUMBER = AppPreferences.getInt("change_video_page_number", 0);
            VIEWPAGE_VIDEO_CHANGE_NUMBER++;
        }else
        {
            VIEWPAGE_VIDEO_CHANGE_NUMBER++;
        }

        // Only counts up to VIDEO_NUMBER are saved. With 20, the values 1 to 20 are stored and 21
        // is not, so the stored value stays at 20; in a later session the first switch loads 20,
        // reaches 21 and fires again.
        if (VIEWPAGE_VIDEO_CHANGE_NUMBER<VIDEO_NUMBER+1)
        {
            AppPreferences.put("change_video_page_number", VIEWPAGE_VIDEO_CHANGE_NUMBER);
        }
        // The listener fires only when the count equals VIDEO_NUMBER+1, so switches 22, 23 and
        // later in the same session do not call it again.
        if (VIEWPAGE_VIDEO_CHANGE_NUMBER==VIDEO_NUMBER+1)
        {
            if(videoChanger20Listener!=null)
            {
                videoChanger20Listener.onChangeLimit();
            }


        }
    }
}
