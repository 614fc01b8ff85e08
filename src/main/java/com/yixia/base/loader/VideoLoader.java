/*
 * Reads every video in external MediaStore into FileBean objects. getAllVideos queries with no
 * filter, sorted by title. toFileBeans then maps each row through fromCursor, keeps only rows
 * whose file still exists, and closes the cursor.
 */
package com.yixia.base.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.utils.FileUtils;

import java.util.ArrayList;

public class VideoLoader {

    private static FileBean fromCursor(Cursor cursor) {
        FileBean item = new FileBean();
        item.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
        item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
        // 4 marks the item as a video, matching the video-only case of MediaLoader's mimeType
        // switch.
        item.setMediaMimeType(4);
        item.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
        item.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
        item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
        item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
        item.setDateTaken(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
        item.setDateAdded(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
        item.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));

        return item;
    }

    /**
     * The mimeType argument is passed as the selection clause, not as a MIME filter. A
     * SecurityException, as thrown when permission to read storage is missing, becomes a null
     * cursor, and the caller then gets an empty list.
     */
    private static @Nullable Cursor queryVideos(@NonNull Context context, @Nullable String mimeType, String[] args, String sortOrder) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                }, mimeType, args, sortOrder);
        } catch (SecurityException e) {
            cursor = null;
        }

        return cursor;
    }

    private static @NonNull ArrayList<FileBean> toFileBeans(@Nullable Cursor cursor) {
        ArrayList<FileBean> files = new ArrayList<>();
        // A null or empty cursor yields an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FileBean item = fromCursor(cursor);
                // Rows whose DATA path no longer exists on disk are dropped, so the list can be
                // shorter than the cursor.
                if (FileUtils.exists(item.getPath())) {
                    files.add(item);
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return files;
    }

    public static @NonNull ArrayList<FileBean> getAllVideos(@NonNull Context context) {
        Cursor cursor = queryVideos(context, null, null, MediaStore.Video.VideoColumns.TITLE);

        ArrayList<FileBean> files = toFileBeans(cursor);

        return files;
    }
}
