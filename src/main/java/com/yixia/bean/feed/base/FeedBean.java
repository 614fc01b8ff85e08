/*
 * Holds one feed post as parsed data: author, engagement counts, media metadata, location,
 * recommendation details and client display state, each in a private field with plain accessors.
 * As a BaseItemData it gives two comparison keys: the post's smid for identity and the author's
 * relation for content. A few boolean helpers read the numeric recommend_type and video_type
 * codes. The quick-comment fields are display state that starts empty and hidden rather than
 * coming from the post itself.
 */
package com.yixia.bean.feed.base;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;

public class FeedBean implements BaseItemData, Serializable {
    /**
     * Equals the status value of a post that is not under review.
     */
    public static final int STATUS_NORMAL = 1;

    private VerTopic topic;
    private String flag;    //none(不显示)  hot(热)   new(新)
    private int status; //1：正常  2：审核中
    private int liked;
    private int collected;
    /**
     * Counters are longs, so large totals fit beyond the int range; each is 0 until set.
     */
    private long likes_count;
    private long comments_count;
    private long share_count;
    private long hot_weight;

    /**
     * smid is the only value itemSameCompare hands out as this post's identity key.
     */
    private String smid;
    private String description;         //描述
    private long created_at; // 发表时间  ms
    private UserBean user;          //作者信息
    private AnnotationsBean annotations;
    private LocationBean location;        //位置信息
    private String share_url;
    private String reason;            //内容推荐原因
    private String distance; //距离  格式化后（为空则不显示距离）


    /**
     * Picture, play-address, view-count and upload details are nested in this object rather than
     * stored on the post directly.
     */
    private MetaDataBean meta_data;
    private String impression_id;       //推荐系统返回ID 存储 列表请求需要
    private int recommend_type;   //1：红心推荐  2：作者推荐   0:无处理  3:兴趣推荐  4:曝光显示不加兴趣  5:曝光，加兴趣
    private RecommendTopic recommend_topic; //作者推荐

    private int video_type; // 是否是视频 [0: 图集(默认)  1:短视频]

    private boolean isShowRelation;  //是否是添加关注后自己进来的   点会返回，不显示follow 按钮


    private Rewardinfo reward;

    /**
     * 热评论数据填充
     */
    private String quickComment = "";
    /**
     * 是否展示热评论
     */
    private boolean quickCommentShow = false;


    /**
     * Leaves every field at its default: numbers 0, references null, quickComment an empty string
     * and quickCommentShow false.
     */
    public FeedBean() {
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * getTopics and setTopics are the accessors of the single topic field, despite the plural
     * name.
     */
    public VerTopic getTopics() {
        return topic;
    }

    public void setTopics(VerTopic topics) {
        this.topic = topics;
    }

    public long getShare_count() {
        return share_count;
    }

    public void setShare_count(long share_count) {
        this.share_count = share_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }


    public boolean isShowRelation() {
        return isShowRelation;
    }

    public void setShowRelation(boolean showRelation) {
        isShowRelation = showRelation;
    }

    public Rewardinfo getReward() {
        return reward;
    }

    public void setReward(Rewardinfo reward) {
        this.reward = reward;
    }


    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isQuickCommentShow() {
        return quickCommentShow;
    }

    public void setQuickCommentShow(boolean quickCommentShow) {
        this.quickCommentShow = quickCommentShow;
    }

    public String getQuickComment() {
        return quickComment;
    }

    public void setQuickComment(String quickComment) {
        this.quickComment = quickComment;
    }

    public int getVideo_type() {
        return video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public String getImpression_id() {
        return impression_id;
    }

    public void setImpression_id(String impression_id) {
        this.impression_id = impression_id;
    }

    public int getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(int recommend_type) {
        this.recommend_type = recommend_type;
    }

    public RecommendTopic getRecommend_topic() {
        return recommend_topic;
    }

    public void setRecommend_topic(RecommendTopic recommend_topic) {
        this.recommend_topic = recommend_topic;
    }


    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public long getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(long likes_count) {
        this.likes_count = likes_count;
    }

    public long getComments_count() {
        return comments_count;
    }

    public void setComments_count(long comments_count) {
        this.comments_count = comments_count;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public AnnotationsBean getAnnotations() {
        return annotations;
    }

    public void setAnnotations(AnnotationsBean annotations) {
        this.annotations = annotations;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public long getHot_weight() {
        return hot_weight;
    }

    public void setHot_weight(long hot_weight) {
        this.hot_weight = hot_weight;
    }

    public String getReason() {
        return reason;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public Object[] itemSameCompare() {
        // Only smid goes into the identity key, so two beans with equal smid give equal keys even
        // when counts or text differ.
        return new Object[]{getSmid()};
    }

    //用于判断是否需要显示 刷新
    public int getRelation() {
        // Falls back to 0 when no author is attached, so a post without a user does not throw
        // here.
        return user != null ? user.getRelation() : 0;
    }

    @Override
    public Object[] contentSameCompare() {
        // Concatenating with an empty string turns the int into a String. For example, relation 2
        // gives {"2"} and a null user gives {"0"}, so only a relation change alters this content
        // key.
        return new Object[]{"" + getRelation()};
    }

    public MetaDataBean getMeta_data() {
        return meta_data;
    }

    public void setMeta_data(MetaDataBean meta_data) {
        this.meta_data = meta_data;
    }
    public boolean isRecommendTopic() {
        // True only for recommend_type 2. The values 0, 1, 3, 4 and 5 and any other value all
        // return false.
        return 2 == recommend_type;
    }
    public boolean isSmallVideo() {
        // Any video_type other than 1, including the default 0, counts as not a short video.
        return video_type == 1;
    }

    /**
     * These two are final instance fields, not static, so every FeedBean holds its own copy and
     * Java serialization writes them with the rest of the bean.
     */
    public final String imageType = "image";
    public final String videoType = "video";
}
