/*
 * Holds the fields of one push message as plain get/set pairs, filled in by BasePushMsgParse.parse
 * and read by DefaultPushView when it builds a notification. It implements the id, task id and
 * immediate-jump parts of IMessage itself, while the message body, type and wrapped-message
 * accessors stay abstract for concrete subclasses. getMsgType always reports MSG_TYPE_CUSTOM.
 */
package com.lanveto.push;

import com.lanveto.util.Unobfuscatable;

public abstract class BaseMessage<T> implements IMessage<T>, Unobfuscatable {
    protected String mMsgId;
    private String contentId;
    /**
     * Default id used until setId replaces it; parse overwrites it with the JSON "msgId" value.
     */
    protected String mId = "200";
    private String mTitle;
    private String mContent;
    private String mVid;
    private long mTime;
    private String informType;
    private int contentType = 0;
    private String img;
    private String cmId;
    private String abId;
    /**
     * Starts as SHOW_TYPE_SIMPLE_NOTIFY_SHOW_MSG, so a message that never goes through setShowType
     * is not drawn by DefaultPushView, which acts only on SHOW_TYPE_SIMPLE_VIDEO_MSG.
     */
    private int mShowType = IMessage.SHOW_TYPE_SIMPLE_NOTIFY_SHOW_MSG;
    private boolean nowShow = false;


    /**
     * Filled from the JSON "soundType" key, which is separate from the "type" key that parse
     * stores as the show type.
     */
    private int mSoundType;
    private String taskId;


    private int mIsGoldTask;
    /**
     * Filled from the JSON "multiNum" key, defaulting to 0 when it is absent.
     */
    private int goldNum;

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public boolean nowJump() {
        return nowShow;
    }

    @Override
    public void setNowJump(boolean nowJump) {
        nowShow = nowJump;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    public int getMsgType() {
        return IMessage.MSG_TYPE_CUSTOM;
    }

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Returns the text set by setContent; for a type 5 message with informType "3" this is the
     * serialized informDetail object rather than the plain "content" string.
     */
    public String getConetnt() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * The meaning depends on the type chosen in parse: a video id, a user id, a URL, a scheme or a
     * media id.
     */
    public String getVId() {
        return mVid;
    }

    public void setVId(String vid) {
        mVid = vid;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }

    public void setContentId(String id) {
        contentId = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setInformType(String type) {
        informType = type;
    }

    public void setImage(String i) {
        img = i;
    }

    public void setCMId(String id) {
        cmId = id;
    }

    public void setContentType(int type) {
        contentType = type;
    }

    public String getInformType() {
        return informType;
    }

    public int getContentType() {
        return contentType;
    }

    public String getImage() {
        return img;
    }

    public String getCMId() {
        return cmId;
    }

    public void setABId(String id) {
        abId = id;
    }

    public String getABId() {
        return abId;
    }

    public void setSoundType(int soundType) {
        mSoundType = soundType;
    }

    public void setIsGoldTask(int isGoldTask) {
        mIsGoldTask = isGoldTask;
    }

    public int getSoundType() {
        return mSoundType;
    }

    public int getIsGoldTask() {
        return mIsGoldTask;
    }


}
