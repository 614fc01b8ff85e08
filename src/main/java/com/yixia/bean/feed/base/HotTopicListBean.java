package com.yixia.bean.feed.base;

import com.yixia.recycler.itemdata.BaseItemData;

import java.util.List;

/**
 * One page of hot topics.
 */
public class HotTopicListBean {

    private List<HotTopicBean> list;

    public List<HotTopicBean> getList() {
        return list;
    }

    public static class HotTopicBean implements BaseItemData {

        private String stid;
        private String name;
        private String desc;
        private long follows;   //关注数
        /**
         * 本地选中状态
         */
        private boolean secelt;

        public String getStid() {
            return stid;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public long getFollows() {
            return follows;
        }

        public boolean isSecelt() {
            return secelt;
        }

        public void setSecelt(boolean secelt) {
            this.secelt = secelt;
        }

        @Override
        public Object[] itemSameCompare() {
            return new Object[]{stid};
        }

        @Override
        public Object[] contentSameCompare() {
            return new Object[]{name, desc, follows, secelt};
        }
    }
}
