/*
 * Holds the payload attached to a follow message: an optional comment, an optional voice clip and
 * a plain content string, each with simple accessors. The voice and comment shapes are inner
 * classes of this bean, so their instances are tied to an enclosing MessageObjectBean. Nothing
 * here checks which of the three parts is set, and any of them may be null.
 */
package com.yixia.bean.follow;

import com.yixia.bean.DontObs;

public class MessageObjectBean implements DontObs {

    /**
     * comment and voice stay null unless set, so readers must check them before use.
     */
    private MessageComment comment;
    private MessageVoice voice;
    private String content;

    public MessageVoice getVoice() {
        return voice;
    }

    public void setVoice(MessageVoice voice) {
        this.voice = voice;
    }

    public MessageComment getComment() {
        return comment;
    }

    public void setComment(MessageComment comment) {
        this.comment = comment;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * As a non-static inner class, each MessageVoice keeps a reference to an outer
     * MessageObjectBean and can be created only through one. It carries its own smid and svid
     * strings, a clip length, a like count, position numbers, a city and a creation time.
     */
    public class MessageVoice implements DontObs {
        private String smid;
        private int voice_second;
        private String voice_amr;
        private String svid;
        private int like;
        /**
         * lat and log are ints, so they hold whole numbers only.
         */
        private int lat;
        private int log;
        private String city;
        /**
         * create_time is a long, matching the other timestamp fields in these beans.
         */
        private long create_time;
        /**
         * playType starts at 0 and changes only through setPlayType.
         */
        private int playType=0;

        public int getPlayType() {
            return playType;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public String getSvid() {
            return svid;
        }

        public void setSvid(String svid) {
            this.svid = svid;
        }

        public String getSmid() {
            return smid;
        }

        public void setSmid(String smid) {
            this.smid = smid;
        }

        public int getVoice_second() {
            return voice_second;
        }

        public void setVoice_second(int voice_second) {
            this.voice_second = voice_second;
        }

        public String getVoice_amr() {
            return voice_amr;
        }

        public void setVoice_amr(String voice_amr) {
            this.voice_amr = voice_amr;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getLat() {
            return lat;
        }

        public void setLat(int lat) {
            this.lat = lat;
        }

        public int getLog() {
            return log;
        }

        public void setLog(int log) {
            this.log = log;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * Also a non-static inner class tied to an outer MessageObjectBean. It carries its own
     * scmt_id, smid and suid strings, text content and a creation time.
     */
    public class MessageComment implements DontObs {
        private String scmt_id;
        private String smid;
        private String content;
        private String suid;
        /**
         * parent_id is a plain String; no link to another MessageComment object is built here.
         */
        private String parent_id;
        private long created_at;

        public String getScmt_id() {
            return scmt_id;
        }

        public void setScmt_id(String scmt_id) {
            this.scmt_id = scmt_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getSmid() {
            return smid;
        }

        public void setSmid(String smid) {
            this.smid = smid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSuid() {
            return suid;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

    }
}
