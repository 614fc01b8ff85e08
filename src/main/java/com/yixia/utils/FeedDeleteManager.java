package com.yixia.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pages that list feeds add themselves to callbacks, to drop a feed the user deleted.
 */
public class FeedDeleteManager {

    private static FeedDeleteManager instance;

    public List<DeleteCallback> callbacks = new CopyOnWriteArrayList<>();

    public interface DeleteCallback {
        /**
         * ok is false when the server refused the delete.
         */
        void onFeedDeleted(int position, String smid, boolean ok);
    }

    public static synchronized FeedDeleteManager getInstance() {
        if (instance == null) {
            instance = new FeedDeleteManager();
        }
        return instance;
    }
}
