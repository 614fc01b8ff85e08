/*
 * Creates the CacheVideoData table through a migration callback registered in onDetach, then
 * copies finished downloads from an older yixia_vina.db database into it. onDetach stores the
 * holder's context first, because the migration thread needs it to find the old database. The
 * table is created on a fresh install and again on any upgrade to a version above 2, and each
 * create that does not throw starts migrateOldData. Migration runs on its own thread: it reads
 * pochannel rows with download_status 2, inserts a CacheVideoData through CacheVideoWriter for
 * each row whose local video file still exists, then clears pochannel.
 */
package com.yixia.insdb.cachevideo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.database.DbMigrationCallback;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.Logger;
import com.yixia.listener.BackgroundListener;
import com.yixia.listener.ContextHolder;

import java.io.File;

public class CacheVideoDbUpgrade implements BackgroundListener {

    /**
     * Set in onDetach and read by migrateOldData on a background thread, so it must be assigned
     * before any migration starts.
     */
    Context context;

    @Override
    public void onAttach(ContextHolder contextHolder) {
    }

    @Override
    public void onDetach(ContextHolder contextHolder) {
        // Assigned before addModules, so the context is already in place when a callback runs
        // migrateOldData.
        this.context = contextHolder.getContext();
        // 创建数据库升级Modules
        contextHolder.addModules(new DbMigrationCallback() {

            @Override
            public void onCreateTables(int databaseVersion, SQLiteDatabase db, ConnectionSource connectionSource) {
                try {
                    TableUtils.createTable(connectionSource, CacheVideoData.class);
                    Log.e("cachevideo","cachevideo_table_creat_sucess");
                    Logger.e("devlog", "缓存视频数据库创建完成");
                    // Reached only if createTable did not throw; the copy runs asynchronously, so
                    // this call returns before any row is migrated.
                    migrateOldData();
                } catch (Exception e) {
                    Logger.e("devlog", "缓存视频数据库创建异常" + e.toString());
                }
            }

            @Override
            public void onUpgradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
                // oldVersion is not checked, so every upgrade to a version above 2 (e.g. 3 to 4)
                // tries to create the table again; if createTable throws, the exception is logged
                // and migration is skipped.
                if (newVersion > 2) {
                    try {
                        TableUtils.createTable(connectionSource, CacheVideoData.class);
                        Log.e("cachevideo","cachevideo_table_creat_sucess");
                        migrateOldData();
                        Logger.e("devlog", "缓存视频数据库创建完成");
                    } catch (Exception e) {
                        Logger.e("devlog", "缓存视频数据库创建异常" + e.toString());
                    }
                }
            }

            @Override
            public void onDowngradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            }
        });

    }

    /**
     * 迁移老版本数据
     *
     */
    public void migrateOldData() {
        // Starts a new thread on each call; any exception inside is logged and never reaches the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getDatabasePath only builds the path; the existence check below decides
                    // whether there is anything to migrate.
                    String databasepath = context.getDatabasePath("yixia_vina.db")
                            .getPath();
                    if (!new File(databasepath).exists()) {
                        Log.e("cachevideo","--------> 没有老版本数据库 直接返回");
                        return;
                    } else {
                        Log.e("cachevideo","--------> 有老版本数据库 进行迁移");
                        // Opened read-write because the pochannel rows are deleted once they have
                        // been copied.
                        SQLiteDatabase db = SQLiteDatabase.openDatabase(databasepath,
                                null, SQLiteDatabase.OPEN_READWRITE);
                        Cursor cs = null;
                        try {
                        // Reads all columns of the rows whose download_status matches the string
                        // "2".
                        cs = db.query("pochannel", null,
                                "download_status = ?",
                                new String[]{"2"}, null,
                                null, null);
                        if (cs != null)
                            Log.e("cachevideo","有"+cs.getCount());
                        while (cs.moveToNext()) {
                            String scid = cs.getString(cs.getColumnIndex("scid"));
                            String desc = cs.getString(cs.getColumnIndex("title"));
                            int videoHeight = cs.getInt(cs.getColumnIndex("video_h"));
                            int videoWidth = cs.getInt(cs.getColumnIndex("video_w"));
                            int likeCount = cs.getInt(cs.getColumnIndex("like_count"));
                            String video_localpath = cs.getString(cs.getColumnIndex("video_localpath"));
                            String pic_base = cs.getString(cs.getColumnIndex("pic_base"));
                            long playCount = cs.getLong(cs.getColumnIndex("play_count"));
                            long commentCount = cs.getLong(cs.getColumnIndex("comment_count"));
                            String video_length = cs.getString(cs.getColumnIndex("length_nice"));
                            String nick = cs.getString(cs.getColumnIndex("nick"));
                            int uer_v = cs.getInt(cs.getColumnIndex("user_v"));
                            int relation = cs.getInt(cs.getColumnIndex("relation"));
                            String suid = cs.getString(cs.getColumnIndex("suid"));
                            String icon = cs.getString(cs.getColumnIndex("icon"));

                            CacheVideoData cacheVideoData = new CacheVideoData();
                            cacheVideoData.smid = scid;
                            cacheVideoData.des = desc;
                            // liked is set to 0 for every migrated row, whatever the old data
                            // held.
                            cacheVideoData.liked = 0;
                            cacheVideoData.likes_count = likeCount;
                            cacheVideoData.comments_count = commentCount;
                            cacheVideoData.image = pic_base;
                            cacheVideoData.videopath = video_localpath;
                            cacheVideoData.video_h = videoHeight;
                            cacheVideoData.video_w = videoWidth;

                            cacheVideoData.playCount = playCount;
                            try {
                                // length_nice is parsed by its length: 5 characters as mm:ss, e.g.
                                // "03:25" gives 3*60+25 = 205; 8 characters as hh:mm:ss, e.g.
                                // "01:02:03" gives 3600+120+3 = 3723. Any other length leaves
                                // video_length unset, while a null value or a non-numeric part
                                // throws and sets it to 0.
                                if (video_length.length() == 5) {
                                    String mm = video_length.split(":")[0];
                                    String times = video_length.split(":")[1];
                                    cacheVideoData.video_length = Integer.parseInt(mm) * 60
                                            + Integer.parseInt(times);
                                } else if (video_length.length() == 8) {
                                    String hh = video_length.split(":")[0];
                                    String mm = video_length.split(":")[1];
                                    String times = video_length.split(":")[2];
                                    cacheVideoData.video_length = Integer.parseInt(hh) * 60 * 60
                                            + Integer.parseInt(mm) * 60
                                            + Integer.parseInt(times);
                                }
                            } catch (Exception e) {
                                cacheVideoData.video_length = 0l;
                            }
                            // Rows whose file no longer exists are not inserted, yet they are
                            // still removed with the rest of pochannel below.
                            if (video_localpath != null && new File(video_localpath).exists()) {
                                cacheVideoData.size = FileUtils
                                        .getAutoFileOrFilesSize(video_localpath);
                                cacheVideoData.type = "video";

                                cacheVideoData.suid = suid;
                                cacheVideoData.avatar = icon;
                                cacheVideoData.v = uer_v;
                                cacheVideoData.relation = relation;
                                cacheVideoData.nick = nick;
                                // Matches the download_status value 2 used in the query.
                                cacheVideoData.videoStatus = 2;
                                // Each insert builds its own DAO and catches its own failure, so
                                // one bad row does not stop the loop.
                                CacheVideoWriter.insert(cacheVideoData);
                            }
                            // Logs every row, whether it was inserted or not, with video_length
                            // shown as an empty string.
                            Log.e("devlogdb","scid = " + scid + "\n" +
                                    "desc = " + desc + "\n" +
                                    "video_h = " + videoHeight + "\n" +
                                    "video_w = " + videoWidth + "\n" +
                                    "video_length = " + "" + "\n" +
                                    "video_localpath = " + video_localpath + "\n" +
                                    "pic_base = " + pic_base + "\n" +
                                    "nick = " + nick + "\n" + "");

                        }

                        // Deletes every pochannel row, not only the ones copied, and only when the
                        // query returned at least one row; an empty result leaves the table
                        // untouched.
                        if (cs.getCount() > 0)
                            db.delete("pochannel", null, null);
                        } finally {
                            // The cursor and database are closed even when reading a row throws;
                            // that exception then reaches the outer catch and is logged.
                            if (cs != null)
                                cs.close();
                            db.close();
                        }
                    }
                } catch (Exception e) {
                    Logger.e("devlog", "缓存视频数据迁移异常" + e.toString());
                }
            }
        }).start();

    }
}
