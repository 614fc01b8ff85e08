/*
 * Collects the fields of one share event in a single shared instance. These are the module,
 * source, media smid and media type, share way, impression id and outcome status. Each coded field
 * has named int constants. Callers write the public fields on the object from getInstance, and
 * reSet restores each of the seven fields to the value its initializer gives.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class UpMediaShareBean implements Serializable{
    public int module = SHARE_MODULE_UP;
    public static final int SHARE_MODULE_UP = 1;//用户上报信息
    public static final int SHARE_MODULE_DOWN = 2;//分享参数信息

    /**
     * -1 is the unset value, restored again by reSet.
     */
    public int source = -1;

    public String smid="";

    public int mtype = SHARE_TYPE_VIDEO;
    public static final int SHARE_TYPE_VIDEO = 1;//视频
    public static final int SHARE_TYPE_IMAGE = 2;//图文

    /**
     * Way codes jump from 4 to 7, so 5 and 6 have no constant here.
     */
    public int way = SHARE_WAY_WXHY;

    public static final int SHARE_WAY_WXHY = 1;//微信好友
    public static final int SHARE_WAY_WXPYQ = 2;//朋友圈
    public static final int SHARE_WAY_QQHY = 3;//QQ好友
    public static final int SHARE_WAY_QQPYQ = 4;//QQ空间
    public static final int SHARE_WAY_SINA = 7;//微博
    public static final int SHARE_WAY_INSHY = 8;//下载到相册
    public static final int SHARE_WAY_COPY_LINES = 9;//复制
    public static final int SHARE_WAY_EWM = 10;//二维码


    public String impressionId = "";

    /**
     * Starts as success (0); the error code is 1.
     */
    public int status = SHARE_STATUS_OK;

    public static final int SHARE_STATUS_OK = 0;
    public static final int SHARE_STATUS_ERROR = 1;

    /**
     * Puts every field back to its initial value: source -1, module SHARE_MODULE_UP, smid and
     * impressionId empty, mtype video, way SHARE_WAY_WXHY and status OK.
     */
    public void reSet(){
        source = -1;
        module = SHARE_MODULE_UP;
        smid = "";
        mtype = SHARE_TYPE_VIDEO;
        way = SHARE_WAY_WXHY;
        impressionId = "";
        status = SHARE_STATUS_OK;
    }

    private static UpMediaShareBean mUpMediaShareBean;
    private UpMediaShareBean(){

    }

    /**
     * Creates the object on the first call and returns the same one afterwards, so all callers
     * share its fields.
     */
    public static UpMediaShareBean getInstance(){
        if(mUpMediaShareBean == null){
            mUpMediaShareBean = new UpMediaShareBean();
        }
        return mUpMediaShareBean;
    }
}
