/*
 * Loads device photos and videos through the activity's support LoaderManager and reports them
 * grouped by folder. onCreate must run before loadMedia, since it stores the application context
 * weakly, the LoaderManager and the callback. MediaQueryLoader queries in the background according
 * to SelectionOptions. onLoadFinished then flags items already selected and builds a "全部" entry
 * holding every item, followed by one entry per parent folder name in sorted order. onDestroy
 * drops loader 1 and the callback, and results that arrive later are ignored.
 */
package com.yixia.base.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.yixia.base.ui.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class MediaLoader implements LoaderManager.LoaderCallbacks<ArrayList<FileBean>> {

    private LoaderManager mLoaderManager;
    private WeakReference<Context> mContext;
    private MediaCallBack callBack;

    public MediaLoader() {
    }

    public void onCreate(BaseActivity activity, MediaCallBack mediaCallBack) {
        this.mContext = new WeakReference<Context>(activity.getApplicationContext());
        this.mLoaderManager = activity.getSupportLoaderManager();
        this.callBack = mediaCallBack;
    }

    public void loadMedia() {
        // Id 1 pairs with destroyLoader(1). initLoader reuses an existing loader with this id, so
        // a repeated call can hand back the cached result instead of querying again.
        mLoaderManager.initLoader(1, null, this);
    }

    @Override
    public Loader<ArrayList<FileBean>> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        return new MediaQueryLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<FileBean>> loader, ArrayList<FileBean> fileBeen) {
        // onDestroy clears the weak context, so this check also drops results that arrive after
        // destroy.
        if (mContext.get() == null) {
            return;
        }
        if (callBack == null) {
            return;
        }

        // Null or empty results are passed on with a null folder list.
        if (fileBeen == null || fileBeen.isEmpty()) {
            callBack.onLoadFinished(fileBeen, null);
        } else {
            // Groups are keyed by folder name only, so folders with the same name under different
            // paths merge into one group; the TreeMap orders the groups by name.
            final Map<String, ArrayList<FileBean>> folderMap = new TreeMap<>();
            ArrayList<FileBean> selected = SelectionOptions.getOptions().selectedItems;

            for (FileBean path : fileBeen) {
                // Matching uses FileBean.equals against each selected item, and it only sets the
                // flag, never clears it.
                if (selected != null && !selected.isEmpty()) {
                    for (FileBean selectedPath : selected) {
                        if (selectedPath.equals(path)) {
                            path.setSelected(true);
                            break;
                        }
                    }
                }

                File file = new File(path.getPath());
                String folderName = file.getParentFile().getName();

                if (!folderMap.containsKey(folderName)) {
                    ArrayList<FileBean> list = new ArrayList<>();
                    list.add(path);

                    folderMap.put(folderName, list);
                } else {
                    folderMap.get(folderName).add(path);
                }
            }

            FolderBean allFolder = new FolderBean();
            allFolder.setFolderName("全部");
            // The "全部" entry holds the same list that is passed to the callback, not a copy.
            allFolder.setFileList(fileBeen);

            ArrayList<FolderBean> folders = new ArrayList<>();
            folders.add(allFolder);

            for (Map.Entry<String, ArrayList<FileBean>> entry : folderMap.entrySet()) {
                FolderBean folder = new FolderBean();
                folder.setFolderName(entry.getKey());
                folder.setFileList(entry.getValue());

                folders.add(folder);
            }

            callBack.onLoadFinished(fileBeen, folders);

        }

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<FileBean>> loader) {
        if (mContext.get() == null) {
            return;
        }
        if (callBack == null) {
            return;
        }

        callBack.onLoaderReset();

    }

    public void onDestroy() {
        mLoaderManager.destroyLoader(1);
        if (mContext != null) {
            mContext.clear();
        }

        callBack = null;
    }

    private static class MediaQueryLoader extends WrappedAsyncTaskLoader<ArrayList<FileBean>> {

        MediaQueryLoader(Context context) {
            super(context);
        }

        @Override
        public ArrayList<FileBean> loadInBackground() {
            return queryMedia();
        }

        public ArrayList<FileBean> queryMedia() {
            ArrayList<FileBean> files = new ArrayList<>();

            boolean showGif = SelectionOptions.getOptions().showGif;
            // mimeType 0 loads photos and videos, 2 only photos and 4 only videos; any other value
            // gives an empty list, which is still sorted.
            switch (SelectionOptions.getOptions().mimeType) {
                case 0:
                    files.addAll(PhotoLoader.getAllPhotos(getContext(), showGif));
                    files.addAll(VideoLoader.getAllVideos(getContext()));
                    break;
                case 2:
                    files.addAll(PhotoLoader.getAllPhotos(getContext(), showGif));
                    break;
                case 4:
                    files.addAll(VideoLoader.getAllVideos(getContext()));
                    break;
                default:
                    break;
            }

            Collections.sort(files, new MediaComparator());

            return files;
        }
    }

    public interface MediaCallBack {

        void onLoadFinished(ArrayList<FileBean> fileBeans, ArrayList<FolderBean> folders);

        void onLoaderReset();
    }
}
