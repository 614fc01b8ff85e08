package com.yixia.bean.feed.base;

import java.util.List;

/**
 * Topics the user follows.
 */
public class FollowTopicListBean {

    private List<FollowTopicBean> list;

    public List<FollowTopicBean> getList() {
        return list;
    }

    public static class FollowTopicBean {

        private String stid;
        private String name;
        /**
         * 本地选中状态
         */
        private boolean select;

        public String getStid() {
            return stid;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
