/*
 * Performs one resumable HTTP download with OkHttp on the calling thread and reports each event to
 * a DownloadListener2 on the main thread. Partial data goes to a temporary file, named by the hash
 * code of the target name, in the target directory. Its current length sets the start of a Range
 * request, and a complete file is renamed to the target name. cancel finds the call stored under
 * the info flag and cancels it, which makes the blocking read fail so the download reports a
 * pause.
 */
package com.yixia.base.download;

import android.os.Handler;
import android.os.Looper;

import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.yixia.base.util.IoUtils;

public class Downloader {


    /**
     * All listener callbacks are posted through this main-looper handler, so they run on the UI
     * thread in the order posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps the info flag to its running call so cancel can find it.
     */
    private Map<String, Call> calls = new HashMap<>();

    public Downloader() {

    }

    public void download(DownloadInfo info, DownloadListener2 listener) {
        String path = info.getPath();
        String urlName = info.getName();
        String url = info.getUrl();
        String falg = info.getFalg();

        try {
            // 获取网络连接
            OkHttpClient client = new OkHttpClient();
            File resultFile = new File(path + File.separator + urlName);
            // An existing final file counts as already downloaded: progress is reported as its
            // length out of its length, then finish, and no request is made.
            if (resultFile.exists()) {
                postProgress(listener, info, resultFile.length(), resultFile.length());
                postFinish(listener, info);
            } else {
                // 创建tmp文件
                String tmpPath = path + File.separator + urlName.hashCode();
                File tmpFilePath = new File(path);
                if (!tmpFilePath.exists()) {
                    tmpFilePath.mkdirs();
                }

                tmpFilePath = new File(tmpPath);
                if (!tmpFilePath.exists()) {
                    tmpFilePath.createNewFile();
                }

                long tmpLength = tmpFilePath.length();

                Request.Builder builder = new Request.Builder();
                builder.url(url);
                // Requests from the first missing byte; a 5000-byte temporary file sends
                // bytes=5000-, and an empty one sends bytes=0-.
                builder.header("RANGE", "bytes=" + tmpLength + "-");

                Call call = client.newCall(builder.build());
                calls.put(falg, call);

                // Blocks this thread until headers arrive; a failure or cancellation here throws,
                // and the outer catch reports error 4.
                Response response = call.execute();

                if (response == null) {
                    postError(listener, info, new DownloadError(2, "empty reponse"));
                } else {
                    if (response.isSuccessful() || response.isRedirect()) {
                        // For a 206 reply this is the size of the remaining range; it is -1 when
                        // the server gives no length.
                        long length = response.body().contentLength();
                        // A 200 means the server ignored the range and sends the whole file, so
                        // tmpLength 0 makes the writes below truncate the file and start from byte
                        // 0.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            tmpLength = 0;
                        }
                        InputStream is = null;
                        RandomAccessFile raf = null;
                        try {
                            // The body length covers only the requested range, so the bytes on
                            // disk are added, e.g. 5000 + 15000 = 20000. An unknown length (-1)
                            // leaves the total at 0 until the stream ends.
                            long totalLen = length < 0 ? 0 : length + tmpLength;
                            postStart(listener, info);
                            // 通过流文件输出文件,往tmp文件中下载
                            int l = 0;
                            byte[] buffer = new byte[2048];
                            is = new BufferedInputStream(response.body().byteStream());
                            raf = new RandomAccessFile(tmpPath, "rwd");
                            // Truncating to tmpLength before seeking clears any bytes past the
                            // resume point, or the whole file on a restart. Mode "rwd" writes file
                            // content synchronously to storage.
                            raf.setLength(tmpLength);
                            raf.seek(tmpLength);
                            while ((l = is.read(buffer)) != -1) {
                                raf.write(buffer, 0, l);
                                if (totalLen > 0) {
                                    // Percent from the bytes on disk, e.g. 10000 of 20000 gives
                                    // 50; skipped while the total is unknown.
                                    float per = (tmpFilePath.length() * 1.0f / totalLen) * 100;
                                    info.setCurtenProgress((int) per);
                                }
                                // Posted after every read of up to 2048 bytes, but postProgress
                                // drops it while totalLen is 0.
                                postProgress(listener, info, tmpFilePath.length(), totalLen);
                            }
                            if (length < 0) {
                                // With no announced length, whatever arrived is taken as the whole
                                // file, so the length check below passes whenever anything was
                                // written.
                                totalLen = tmpFilePath.length();
                            }

                            if (totalLen == 0) {
                                postError(listener, info, new DownloadError(4, "file is incomplete"));
                                Logger.e("kwalden", "缓存 失败  totallenght = 0");
                                return;
                            }

                            if (tmpFilePath.length() == 0) {
                                Logger.e("kwalden", "缓存 失败  locallenght = 0");
                                postError(listener, info, new DownloadError(4, "file is incomplete"));
                                return;
                            } else {
                                // Only an exact match counts as complete; a shorter file stays as
                                // the temporary file, and the next download resumes from its
                                // length.
                                if (tmpFilePath.length() == totalLen) {
                                    renameFile(tmpFilePath, urlName);
                                    postFinish(listener, info);
                                } else {
                                    Logger.e("kwalden", "缓存 失败  locallenght = 0");
                                    postError(listener, info, new DownloadError(4, "file is incomplete"));
                                }
                            }
                        } catch (Exception e) {
                            // A read or write failure, including the one caused by cancel, reports
                            // a pause and keeps the partial temporary file for resuming.
                            postPause(listener, info);
                            Logger.e("kwalden", "缓存 失败  Socket closed ");
                        } finally {
                            IoUtils.closeQuietly(is);
                            IoUtils.closeQuietly(raf);
                            IoUtils.closeQuietly(response);
                        }
                    } else {
                        IoUtils.closeQuietly(response);
                        // Any other status is error 1 carrying the HTTP reason phrase.
                        postError(listener, info, new DownloadError(1, response.message()));
                    }
                }
            }
        } catch (Exception e) {
            // Failures before streaming, such as creating the directory or file or running the
            // request, are reported as error 4.
            postError(listener, info, new DownloadError(4, "file is incomplete"));
            Logger.e("kwalden", "缓存 失败  " + e.toString());
        }
    }


    private void postStart(final DownloadListener2 listener, final DownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(info);
                }
            }
        });
    }

    private void postProgress(final DownloadListener2 listener, final DownloadInfo info, final long curtent, final long total) {
        // A zero total is never sent, so listeners can divide by total.
        if(total != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(info, curtent, total);
                    }
                }
            });
        }
    }

    private void postFinish(final DownloadListener2 listener, final DownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(info);
                }
            }
        });
    }


    private void postError(final DownloadListener2 listener, final DownloadInfo info, final DownloadError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(info, error);
                }
            }
        });
    }

    private void postPause(final DownloadListener2 listener, final DownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPause(info);
                }
            }
        });
    }


    private void postCancel(final DownloadListener2 listener, final DownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(info);
                }
            }
        });
    }

    /**
     * The new file sits in the same directory under newName.
     */
    private File renameFile(File file, String newName) {
        File newFile = new File(file.getParent(), newName);
        file.renameTo(newFile);
        file.delete();
        return newFile;
    }


    /**
     * onCancel is posted even when no call is stored for the flag.
     */
    public void cancel(DownloadInfo info, DownloadListener2 listener) {
        if (calls != null && calls.containsKey(info.getFalg())) {
            Call call = calls.get(info.getFalg());
            if (call != null) {
                call.cancel();
            }
        }
        postCancel(listener, info);
    }
}
