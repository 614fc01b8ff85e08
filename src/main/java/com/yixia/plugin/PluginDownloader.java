/*
 * Abstracts the network side of plugin updates: fetching the update config, downloading a plugin
 * file to a local path, and reporting install results. The download and config callbacks receive a
 * params map, so the caller can carry per-request data through to the result.
 */
package com.yixia.plugin;

import java.util.Map;

import org.json.JSONObject;

public interface PluginDownloader {

    void download(String url, String localPath, Map<String, Object> params, InfoCallback callback);

    interface InfoCallback {
        void onDownloaded(String localPath, Map<String, Object> params);
    }

    void fetchConfig(Map<String, Object> api, Map<String, Object> params, DownloadCallback callback);

    interface DownloadCallback {
        void onConfigResult(JSONObject configResult, Map<String, Object> params);
    }

    void notifyInstalled(String name, int version, boolean ok);
}
