package com.yixia.base.download.download;

/**
 * One download task: the flag is the task key, the file goes to path/name. tag carries caller data
 * back to the listener, and curtenProgress is the last percent (0-100) the downloader wrote.
 */
public class DownloadInfo {

    private String falg;
    private String url;
    private String path;
    private String name;
    private Object tag;
    private int curtenProgress;

    public DownloadInfo(String falg, String url, String path, String name) {
        this.falg = falg;
        this.url = url;
        this.path = path;
        this.name = name;
    }

    public String getFalg() {
        return falg;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getCurtenProgress() {
        return curtenProgress;
    }

    public void setCurtenProgress(int curtenProgress) {
        this.curtenProgress = curtenProgress;
    }
}
