/*
 * Hosts a JavaScript-bridged WebView. It loads a page URL taken from the fragment arguments, adds
 * the session token, a device id and an os flag, and exposes native handlers that the page calls
 * by name. onViewCreated runs a fixed sequence: initApi builds the HTTP service, initUrl composes
 * initialUrl and registers listeners, initTitleBar finds the title views, bindListeners wires
 * their clicks, and initViews configures the WebView, installs its clients and handlers, then
 * loads the page. Handlers answer either through the callback function they receive or by calling
 * named page handlers such as clientApiCallBack, checkLoginCallBack and bindWeiboCallBack. Share
 * fields that the page sets feed the title-bar share dialog, and the session listeners added along
 * the way are removed in onDestroy and onDestroyView.
 */
package com.yixia.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.app.UserSession;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.http.ApiConfig;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.CpRequestBuilder;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.listener.ListenerRegistry;
import com.yixia.bridge.listener.RegistryEntry;
import com.yixia.bridge.route2.InstallChecker;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.router.UserRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.share.ShareUtils;
import com.yixia.video.videoeditor.view.ShareMenuDialog;
import com.yixia.videoeditor.user.login.core.LoginGate;
import com.yixia.web.api.WebApi;
import com.yixia.web.bean.WebH5Query;
import com.yixia.web.bean.WebH5Res;
import com.yixia.web.bean.WebH5Share;
import com.yixia.web.bean.WebH5ShareBean;
import com.yixia.web.bean.WebH5ShareLinkBean;
import com.yixia.web.bean.WebLoginBean;
import com.yixia.web.share.ShareClickListener;
import com.yixia.widget.toast.ToastUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：H5Fragment
 * 自定义js桥接
 * <p>
 * 注意事项：使用此类需传入loadUrl参数" arguments.putString("loadUrl", (String) v.getTag())"
 */

public class H5WebFragment extends BaseFragment {
    /**
     * Captured in onCreateView; initUrl reads loadUrl from it, so it must be assigned before
     * onViewCreated runs.
     */
    public Bundle arguments;
    /**
     * Built in initApi together with webApi; the clientApi handler sends every page request
     * through webApi, so initApi must run before the page can call that handler.
     */
    private ApiService retrofit;
    private WebApi webApi;
    /**
     * Session token appended to the URL by initUrl. It stays empty when the session has no token
     * or getToken throws, and then no token parameter is added.
     */
    public String token = "";
    protected Gson gson = new Gson();
    /**
     * Payload the page last sent to checkLogin. loginListener only answers the page once this is
     * set, and it marks the payload as logged in before sending it back.
     */
    private WebLoginBean loginBean;
    /**
     * Complete start URL built by initUrl and loaded by loadPage.
     */
    private String initialUrl;
    /**
     * These four share fields are filled by the getShareInfo handler and read when the title-bar
     * share icon is clicked; each is null until the page sends it, or when its key is missing or
     * null.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareImgUrl;
    private String shareDesc;
    private ViewGroup rootView;
    public ImageView webBackground;
    private ProgressBar progressBar;
    public BridgeWebView webView;
    private TextView titleLeft;
    private TextView titleCenter;
    private TextView titleRightText;
    private ImageView titleRightIcon;
    /**
     * Created lazily by the first showShareDialog call and reused by every later one.
     */
    public ShareMenuDialog shareDialog;
    /**
     * Static, so every instance shares one checker. The checkLogin handler sends no reply and
     * shareWeibo does nothing while it is null.
     */
    public static InstallChecker bridgeChecker = LoginGate.getInstance();

    //登录的监听器
    private UserSession.SyncListener loginListener = new UserSession.SyncListener() {
        @Override
        public void onUserSaved(POUser user) {
            if (webView != null && loginBean != null) {
                // The stored request is flagged as logged in before it is serialized, so the page
                // gets its own payload echoed back with the new status; the page's reply is
                // ignored.
                loginBean.setLoginstatus("true");
                webView.callHandler("checkLoginCallBack", loginBean != null ? gson.toJson(loginBean) : "", new com.github.lzyzsd.jsbridge.CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }

        }

        @Override
        public void onLogout() {

        }
    };
    /**
     * Added by the bindWeibo handler when a user is already logged in, and removed in
     * onDestroyView. It reports each bind outcome to the page's bindWeiboCallBack handler.
     */
    public UserSession.LoginListener weiboBindListener = new UserSession.LoginListener() {

        @Override
        public void onUserChanged(POUser user) {
            if (webView != null) {
                // Sends the current user as JSON, or an empty string if the session reports no
                // login.
                String userinfo = getUserJson();
                Log.e("webdebug", "" + userinfo);
                webView.callHandler("bindWeiboCallBack", userinfo, new com.github.lzyzsd.jsbridge.CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        }

        @Override
        public void onLoginError(POUser user, String reason) {
            if (webView != null) {
                // A null or empty reason becomes the empty string before it is put into the reply.
                reason = StringUtils.isEmpty(reason) ? "" : reason;
                Logger.e("webdebug", "-------绑定失败{\"code\":10017,\"message\":\"" + reason + "\"}");
                // JSONObject.quote escapes the reason and wraps it in quotes, so the reply stays
                // valid JSON. A reason of timeout gives {"code":10017,"message":"timeout"}, and a
                // reason containing a quote or backslash is escaped rather than breaking the
                // object.
                webView.callHandler("bindWeiboCallBack", "{\"code\":10017,\"message\":" + JSONObject.quote(reason) + "}", new com.github.lzyzsd.jsbridge.CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        }
    };
    /**
     * Added by the bindWeibo handler when no user is logged in. The login started there then
     * reports the saved user to bindWeiboCallBack in the same shape as a bind. It is removed in
     * onDestroyView.
     */
    public UserSession.SyncListener weiboLoginListener = new UserSession.SyncListener() {

        @Override
        public void onUserSaved(POUser user) {
            String userinfo = getUserJson();
            Log.e("webdebug", "" + userinfo);
            webView.callHandler("bindWeiboCallBack", userinfo, new com.github.lzyzsd.jsbridge.CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Empty entry that overrides nothing. It is registered with ListenerRegistry in initUrl and
     * unregistered in onDestroyView.
     */
    public RegistryEntry bridgeListener = new RegistryEntry() {
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and captures the arguments; all view lookups and setup wait
        // until onViewCreated.
        final View view = inflater.inflate(getLayoutId(), container, false);
        //获取传进来的参数
        arguments = getArguments();
        return view;
    }

    /**
     * Overridable so a subclass can supply another layout, which must still contain every id
     * looked up in initTitleBar and initViews.
     */
    public int getLayoutId() {
        return R.layout.mp_web_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initUrl reads arguments, bindListeners needs the title views found by
        // initTitleBar, and initViews ends by loading initialUrl, so it must come after initUrl.
        initApi();
        //初始化参数
        initUrl();
        //初始化标题栏
        initTitleBar(view);
        //绑定监听器
        bindListeners();
        //初始化视图
        initViews(view);
    }

    @Override
    public void onDestroy() {
        // Balances the addSyncListener call in initUrl; the bindWeibo listeners and the registry
        // entry are removed earlier, in onDestroyView.
        UserSession.getInstance().removeSyncListener(loginListener);
        super.onDestroy();
    }

    /**
     * 初始化API
     */
    public void initApi() {
        // The factory result is kept in retrofit, and the typed WebApi is derived from it once per
        // view creation.
        retrofit = ApiFactory.create();
        webApi = retrofit.create(WebApi.class);
    }

    /**
     * 初始化参数
     */
    public void initUrl() {
        // 安全起见，会出现崩溃
        try {
            // The catch-all means a failing session lookup leaves token unchanged, and the URL is
            // still built without that parameter.
            String h5_token = UserSession.getInstance().getToken();
            if (StringUtils.isNotEmpty(h5_token)) {
                token = h5_token;
            }
        } catch (Exception ignored) {
        }
        //获取传进来的URL
        String url = arguments.getString("loadUrl", "http://www.videoapp.example/");
        //没有参数时补上?
        if (!url.contains("?")) {
            // A ? is forced so every later parameter can be added with a leading &, and the
            // resulting ?& pair is collapsed afterwards. For example, .../p becomes
            // .../p?&token=abc&unique_id=…&os=android, then
            // .../p?token=abc&unique_id=…&os=android. A URL that already has a query just gets
            // &-joined parameters added.
            url += "?";
        }
        //处理token
        if (StringUtils.isNotEmpty(token) && !url.contains("token")) {
            // The test looks for the substring token anywhere in the URL, so a URL that already
            // contains that word, as a parameter or elsewhere, gets no second token.
            url += "&token=" + token;
        }
        //获取标记
        UUID deviceUuid = new DeviceUuidFactory(BaseApp.getApp()).getDeviceUuid();
        if (deviceUuid != null) {
            // The UUID is added in its toString form; with no device id, the parameter is left out
            // entirely.
            url += "&unique_id=" + deviceUuid;
        }
        //增加客户端标识
        url += "&os=android";
        //转换 ？或者最后个字符&
        url = url.replace("?&", "?");
        //初始化URL
        initialUrl = url;
        //登录状态的监听
        UserSession.getInstance().addSyncListener(loginListener);
        // This entry is unregistered in onDestroyView, while loginListener, added just above, is
        // removed in onDestroy.
        ListenerRegistry.register(bridgeListener);
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    public void initViews(View view) {
        // Every id must exist in the layout from getLayoutId; a missing WebView makes the settings
        // calls below fail.
        rootView = (ViewGroup) view.findViewById(R.id.mWebViewRootView);
        webBackground = (ImageView) view.findViewById(R.id.mWebViewBG);
        progressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
        webView = (BridgeWebView) view.findViewById(R.id.mWebView);
        int bg = Color.TRANSPARENT;
        // A transparent WebView lets whatever sits behind it in the layout show through until the
        // page paints.
        webView.setBackgroundColor(bg);
        WebSettings settings = webView.getSettings();
        //优化处理
        settings.setLightTouchEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // JavaScript must be on for the page to reach the bridge handlers registered in
        // registerJsHandlers.
        settings.setJavaScriptEnabled(true);
        // Adds an app marker and the current version name to the default user agent, so pages can
        // recognize this client and its version from the request header.
        settings.setUserAgentString(settings.getUserAgentString() + " videoapp_android/INSVERSION-" + ActivityStackManager.getInstance().getVersionName());
        //缓存设置
        settings.setAppCacheEnabled(true);
        // getDir with mode 0 (private) creates or reuses a directory in app-private storage for
        // the application cache.
        settings.setAppCachePath(BaseApp.getApp().getDir("cache", 0).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Caps the application cache at 1024 * 1024 * 10 = 10,485,760 bytes, that is 10 MB.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);

        // Web SQL databases and the geolocation permission store share one private directory.
        String databasePath = BaseApp.getApp().getDir("database", 0).getPath();
        settings.setDatabasePath(databasePath);
        // geolocation
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
        //下载交给系统处理
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download is dropped when the host activity is gone or finishing, because
                // starting an activity from a detached fragment throws.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Hands the download URL to whichever app handles ACTION_VIEW for it; if no app
                // does, startActivity throws ActivityNotFoundException.
                startActivity(intent);
            }
        });
        //拦截URL的WebViewClient
        webView.setWebViewClient(new JsWebViewClient(getActivity(), webView));
        //设置标题栏
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the bar keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    titleCenter.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("", "newProgress = " + newProgress);
                // At 70 percent or more, the WebView is made visible and the title is read from
                // the view again, which covers pages whose title callback has not fired yet.
                if (newProgress >= 70) {
                    webView.setVisibility(View.VISIBLE);
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        titleCenter.setText(title);
                    }
                }
                // Runs on every progress event, whether or not the 70 percent branch ran.
                updateProgress(newProgress);
            }
        });
        //初始化自定义的Js桥接
        registerJsHandlers();
        //加载URL
        loadPage();
    }

    /**
     * 更新进度条的方法
     *
     * @param progress
     */
    private void updateProgress(int progress) {
        // Above 95 the bar is hidden instead of filled, so values 96 to 100 are never drawn. A
        // value of 50 shows the bar at 50, and 96 hides it.
        if (progress > 95) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * 加载页面
     */
    public void loadPage() {
        // Always loads the start URL built by initUrl, so calling this again restarts from that
        // URL, not from the page currently shown.
        if (webView != null) {
            webView.loadUrl(initialUrl);
        }
        // Makes the bar visible at zero for the new load, before any progress events arrive.
        updateProgress(0);
    }

    /**
     * 初始化自定义的Js桥接
     */
    public void registerJsHandlers() {
        // With no WebView nothing is registered, so the page would find none of the handlers
        // below.
        if (webView == null) {
            return;
        }
        //打开新的web
        webView.registerHandler("openOtherWeb", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                // The raw data string is used as the link and opened in a separate web screen
                // through the router; empty data does nothing.
                if (StringUtils.isNotEmpty(data)) {
                    openWebPage(data);
                }
            }
        });
        //设置标题栏的信息
        webView.registerHandler("interactiveHeadAdrH5", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                try {
                    // Expected payload is {type, title, url}. A missing type counts as 0, which
                    // hides both right-side controls; 1 shows a text button that opens url; 2
                    // shows the share icon; any other value changes nothing.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject json = new JSONObject(data);
                        int type = json.isNull("type") ? 0 : json.getInt("type");
                        String text = json.isNull("title") ? null : json.getString("title");
                        final String titleUrl = json.isNull("url") ? null : json.getString("url");
                        switch (type) {
                            case 0:
                                titleRightIcon.setVisibility(View.GONE);
                                titleRightText.setVisibility(View.GONE);
                                break;
                            case 1:
                                // Type 1 with an empty title or url changes nothing, so the right
                                // side keeps its previous state.
                                if (StringUtils.isNotEmpty(text) && StringUtils.isNotEmpty(titleUrl)) {
                                    titleRightIcon.setVisibility(View.GONE);
                                    titleRightText.setVisibility(View.VISIBLE);
                                    titleRightText.setText(text);
                                    titleRightText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (StringUtils.isNotEmpty(titleUrl)) {
                                                openWebPage(titleUrl);
                                            }
                                        }
                                    });
                                }
                                break;
                            case 2:
                                // Type 2 only shows the icon. A click still shares whatever
                                // getShareInfo last stored, possibly all nulls.
                                titleRightIcon.setVisibility(View.VISIBLE);
                                titleRightText.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a type that is not an int, is printed and otherwise
                    // ignored, leaving the title bar as it was.
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("showToast", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                if (StringUtils.isNotEmpty(data)) {
                    // The text is shown exactly as sent, as a long toast; empty data shows
                    // nothing.
                    ToastUtils.showLongToast(data);
                }
            }
        });
        //客户端接口
        webView.registerHandler("clientApi", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, final com.github.lzyzsd.jsbridge.CallBackFunction function) {
                // A request from a page that fails isTrustedPage is dropped without any reply, so
                // such a page never gets a clientApiCallBack.
                if (!isTrustedPage()) {
                    return;
                }
                // Declared outside the try so the catch block can still tag its error reply with
                // the apiId, if one was read before the failure.
                String tempApiId = "";
                try {
                    // data must be WebH5Query JSON. Gson returns null for null or empty input, and
                    // then nothing is sent and no reply goes out.
                    WebH5Query webH5Query = gson.fromJson(data, WebH5Query.class);
                    if (webH5Query != null) {
                        tempApiId = webH5Query.getApiId();
                        final String apiId = tempApiId;
                        //0标识get请求   1: 标识post请求
                        int reqType = webH5Query.getReqType();
                        if (reqType == 0) {
                            ApiCall<String> apiCall = webApi.get();
                            // The URL and params come straight from the page, and the method code
                            // given to the builder mirrors reqType.
                            apiCall.setRequestBuilder(new CpRequestBuilder().setUrl(webH5Query.getUrl()).setParams(webH5Query.getParams()).setMethod(0).build());
                            apiCall.subscribe(new SimpleApiCall<String>() {
                                @Override
                                public void onNext(String s) throws Exception {
                                    // Success reply: status 0, the apiId echoed so the page can
                                    // match the reply to its request, and the raw response body as
                                    // data. It is delivered to the page's clientApiCallBack, not
                                    // through the function argument.
                                    WebH5Res webH5Res = new WebH5Res();
                                    webH5Res.setStatus(0);
                                    webH5Res.setApiId(apiId);
                                    webH5Res.setData(s);
                                    String json = gson.toJson(webH5Res);
                                    webView.callHandler("clientApiCallBack", json, new com.github.lzyzsd.jsbridge.CallBackFunction() {
                                        @Override
                                        public void onCallBack(String data) {
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failure reply: status 1 with the exception message. For an
                                    // ApiException, the server status is added and its own message
                                    // replaces the generic one.
                                    WebH5Res webH5Res = new WebH5Res();
                                    webH5Res.setStatus(1);
                                    webH5Res.setApiId(apiId);
                                    webH5Res.setData(e.getMessage());
                                    if (e instanceof ApiException) {
                                        webH5Res.setServerStatus(((ApiException) e).getStatus());
                                        webH5Res.setData(((ApiException) e).getMsg());
                                    }
                                    String json = gson.toJson(webH5Res);
                                    webView.callHandler("clientApiCallBack", json, new com.github.lzyzsd.jsbridge.CallBackFunction() {
                                        @Override
                                        public void onCallBack(String data) {
                                        }
                                    });
                                }
                            });
                        } else if (reqType == 1) {
                            // Same flow as the GET branch, but using webApi.post and method code
                            // 1; the success and failure replies have the same shape.
                            ApiCall<String> apiCall = webApi.post();
                            apiCall.setRequestBuilder(new CpRequestBuilder().setUrl(webH5Query.getUrl()).setParams(webH5Query.getParams()).setMethod(1).build());
                            apiCall.subscribe(new SimpleApiCall<String>() {
                                @Override
                                public void onNext(String s) throws Exception {
                                    WebH5Res webH5Res = new WebH5Res();
                                    webH5Res.setStatus(0);
                                    webH5Res.setApiId(apiId);
                                    webH5Res.setData(s);
                                    String json = gson.toJson(webH5Res);
                                    webView.callHandler("clientApiCallBack", json, new com.github.lzyzsd.jsbridge.CallBackFunction() {

                                        @Override
                                        public void onCallBack(String data) {

                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    WebH5Res webH5Res = new WebH5Res();
                                    webH5Res.setStatus(1);
                                    webH5Res.setApiId(apiId);
                                    webH5Res.setData(e.getMessage());
                                    if (e instanceof ApiException) {
                                        webH5Res.setServerStatus(((ApiException) e).getStatus());
                                        webH5Res.setData(((ApiException) e).getMsg());
                                    }
                                    String json = gson.toJson(webH5Res);
                                    webView.callHandler("clientApiCallBack", json, new com.github.lzyzsd.jsbridge.CallBackFunction() {

                                        @Override
                                        public void onCallBack(String data) {

                                        }
                                    });
                                }
                            });
                        }
                    }
                } catch (Throwable t) {
                    // Any throw while parsing or building the request, such as a JSON syntax
                    // error, yields a status 1 reply with a fixed message and whatever apiId was
                    // read before the failure, possibly empty.
                    WebH5Res webH5Res = new WebH5Res();
                    webH5Res.setStatus(1);
                    webH5Res.setApiId(tempApiId);
                    webH5Res.setData("请求发生异常");
                    String json = gson.toJson(webH5Res);
                    webView.callHandler("clientApiCallBack", json, new com.github.lzyzsd.jsbridge.CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }
            }
        });
        webView.registerHandler("getShareInfo", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                try {
                    // Reads title, shareUrl, imgUrl and desc for the title-bar share icon and
                    // shows that icon. If parsing throws, the fields already assigned keep their
                    // new values and the icon is not shown.
                    JSONObject json = new JSONObject(data);
                    shareTitle = json.isNull("title") ? null : json.getString("title");
                    shareUrl = json.isNull("shareUrl") ? null : json.getString("shareUrl");
                    shareImgUrl = json.isNull("imgUrl") ? null : json.getString("imgUrl");
                    shareDesc = json.isNull("desc") ? null : json.getString("desc");
                    titleRightIcon.setVisibility(View.VISIBLE);
                    titleRightText.setVisibility(View.GONE);
                } catch (JSONException e) {
                }
            }
        });
        webView.registerHandler("checkLogin", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                try {
                    // The payload is kept so loginListener can echo it back after a later login;
                    // if parsing fails, the previous loginBean stays.
                    loginBean = gson.fromJson(data, WebLoginBean.class);
                } catch (Throwable t) {
                }
                if (bridgeChecker != null) {
                    // Replies at once with the checker's result as the string true or false; when
                    // the checker is null, the page gets no reply at all.
                    function.onCallBack(String.valueOf(bridgeChecker.checkLogin(getContext())));
                }
            }
        });
        webView.registerHandler("openBurseWeb", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                // Ignores data and opens the same fixed page, with the target fragment named as a
                // class-name string passed to the router.
                new YxRouter().createRouterService(getContext(), WebRouterApi.class).goWebView("com.yixia.videoeditor.user.burse.FragmentBurseWeb", "http://n.videoapp.example/static/cash/index.html?From=4");
            }
        });

        /* 分享接口
         * 该接口用于触发分享
         * shareWay:
         * 0：qq好友
         * 1：微信好友
         * 2：朋友圈
         * 3：微博
         * 4：qq空间
         * 5：复制链接
         * shareType:
         * 0：链接
         * shareContent:
         * 分享内容，json类型，说明见WebH5ShareLinkBean.class
         */
        webView.registerHandler("share", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                if (StringUtils.isNotEmpty(data)) {
                    try {
                        // data must match WebH5Share: shareWay picks the target and data holds the
                        // WebH5ShareBean. Any parse or share failure is swallowed without a reply.
                        WebH5Share webH5Share = gson.fromJson(data, WebH5Share.class);
                        dispatchShare(webH5Share);
                    } catch (Throwable t) {
                    }
                }
            }
        });

        //获取用户信息
        webView.registerHandler("getUserInfo", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                // Replies with the full serialized user only to a trusted page that has a current
                // user, and with an empty string otherwise. Unlike getUser, it does not check
                // isLogin first.
                POUser poUser = UserSession.getInstance().getCurrentUser();
                if (poUser != null && isTrustedPage()) {
                    String jsonUserInfo = gson.toJson(poUser);
                    function.onCallBack(jsonUserInfo);
                } else {
                    function.onCallBack("");
                }
            }
        });
        // 获取用户信息2
        webView.registerHandler("getUser", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                // An untrusted page always gets an empty string; a trusted one gets getUserJson,
                // which is also empty when nobody is logged in.
                String userinfo = isTrustedPage() ? getUserJson() : "";
                Log.e("webdebug", "" + userinfo);
                function.onCallBack(userinfo);
            }
        });
        //绑定微博账号
        webView.registerHandler("bindWeibo", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                try {
                    UserRouter router = new YxRouter().createRouterService(getContext(), UserRouter.class);
                    // With no logged-in user it starts the login flow and waits for the saved
                    // user; with one it starts the bind flow and waits for the outcome. Either
                    // listener later answers through bindWeiboCallBack, never through function.
                    if (UserSession.getInstance() == null || !UserSession.getInstance().isLogin()) {
                        router.startLoginWeibo(true);
                        UserSession.getInstance().addSyncListener(weiboLoginListener);
                    } else {
                        router.startBindWeibo().go();
                        UserSession.getInstance().addLoginListener(weiboBindListener);
                    }
                } catch (Throwable t) {
                }
            }
        });
        webView.registerHandler("reportLog", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                // The page's string goes straight to reportLog with no trust check.
                reportLog(data);
            }
        });
    }

    private void reportLog(String data) {
        // Empty data is dropped; anything else is forwarded unparsed to the statistics reporter as
        // a raw event.
        if (!TextUtils.isEmpty(data)) {
            DeliverStatistics.getInstance().reportRawEvent(data);
        }
    }

    private void dispatchShare(WebH5Share webH5Share) {
        if (webH5Share != null) {
            // shareWay 0 to 5 maps to the six target methods below, in the order listed above the
            // share handler; any other value does nothing.
            int toWhere = webH5Share.getShareWay();
            switch (toWhere) {
                case 0:
                    shareQq(webH5Share.getData());
                    break;
                case 1:
                    shareWeixin(webH5Share.getData());
                    break;
                case 2:
                    shareWeixinFriends(webH5Share.getData());
                    break;
                case 3:
                    shareWeibo(webH5Share.getData());
                    break;
                case 4:
                    shareQzone(webH5Share.getData());
                    break;
                case 5:
                    copyLink(webH5Share.getData());
                    break;
            }
        }
    }

    private void copyLink(WebH5ShareBean webH5ShareBean) {
        // Only shareType 0, a link, is handled. shareContent is serialized and parsed again as
        // WebH5ShareLinkBean, converting whatever shape Gson first gave it into the typed link
        // bean.
        int type = webH5ShareBean.getShareType();
        switch (type) {
            case 0:
                WebH5ShareLinkBean shareLinkBean = gson.fromJson(gson.toJson(webH5ShareBean.getShareContent()), WebH5ShareLinkBean.class);
                // Copies only the link field to the clipboard, then confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareLinkBean.getLink());
                ToastUtils.showToast(R.string.common_copy_success);
                break;
        }
    }

    private void shareQzone(WebH5ShareBean webH5ShareBean) {
        // Builds a POShare from the link bean's title, link, description and icon, then sends it
        // through ShareUtils.sendQQZone.
        int type = webH5ShareBean.getShareType();
        switch (type) {
            case 0:
                WebH5ShareLinkBean shareLinkBean = gson.fromJson(gson.toJson(webH5ShareBean.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(shareLinkBean.getLinkTitle());
                poShare.setLink_url(shareLinkBean.getLink());
                poShare.setDesc(shareLinkBean.getLinkDesc());
                poShare.setImg(shareLinkBean.getLinkIconUrl());
                ShareUtils.newInstance(poShare).sendQQZone(getContext());
                break;
        }
    }

    private void shareWeibo(WebH5ShareBean webH5ShareBean) {
        int type = webH5ShareBean.getShareType();
        switch (type) {
            case 0:
                // Unlike the other targets, this one needs the checker to report a logged-in user;
                // otherwise it returns silently.
                if (bridgeChecker == null || !bridgeChecker.checkLogin(getContext())) {
                    return;
                }
                WebH5ShareLinkBean shareLinkBean = gson.fromJson(gson.toJson(webH5ShareBean.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(shareLinkBean.getLinkTitle());
                poShare.setLink_url(shareLinkBean.getLink());
                poShare.setDesc(shareLinkBean.getLinkDesc());
                // Marks the share as carrying a picture and sets a trailing string built from the
                // app name and ShareUtils.MIAOPAI_DOWNLOAD_URL.
                poShare.setIssharePic(true);
                poShare.setImg(shareLinkBean.getLinkIconUrl());
                poShare.setWeiboEndStr("" + ActivityStackManager.getAppName(BaseApp.getInstance()) + "# " + ShareUtils.MIAOPAI_DOWNLOAD_URL + "");
                ShareUtils.newInstance(poShare).sendWeibo(getContext());
                break;
        }
    }

    private void shareWeixinFriends(WebH5ShareBean webH5ShareBean) {
        // Same link mapping as shareWeixin, but sent with sendWXFriends.
        int type = webH5ShareBean.getShareType();
        switch (type) {
            case 0:
                WebH5ShareLinkBean shareLinkBean = gson.fromJson(gson.toJson(webH5ShareBean.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(shareLinkBean.getLinkTitle());
                poShare.setLink_url(shareLinkBean.getLink());
                poShare.setDesc(shareLinkBean.getLinkDesc());
                poShare.setImg(shareLinkBean.getLinkIconUrl());
                ShareUtils.newInstance(poShare).sendWXFriends(getContext(), 100, 100);
                break;
        }
    }

    private void shareWeixin(WebH5ShareBean webH5ShareBean) {
        // Same link mapping as shareQq; the two 100 arguments are passed to sendWX unchanged.
        int type = webH5ShareBean.getShareType();
        switch (type) {
            case 0:
                WebH5ShareLinkBean shareLinkBean = gson.fromJson(gson.toJson(webH5ShareBean.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(shareLinkBean.getLinkTitle());
                poShare.setLink_url(shareLinkBean.getLink());
                poShare.setDesc(shareLinkBean.getLinkDesc());
                poShare.setImg(shareLinkBean.getLinkIconUrl());
                ShareUtils.newInstance(poShare).sendWX(getContext(), 100, 100);
                break;
        }
    }

    private void shareQq(WebH5ShareBean webH5ShareBean) {
        // Only link shares are handled; other shareType values do nothing.
        int type = webH5ShareBean.getShareType();
        switch (type) {
            case 0:
                WebH5ShareLinkBean shareLinkBean = gson.fromJson(gson.toJson(webH5ShareBean.getShareContent()), WebH5ShareLinkBean.class);
                POShare poShare = new POShare();
                poShare.setTitle(shareLinkBean.getLinkTitle());
                poShare.setLink_url(shareLinkBean.getLink());
                poShare.setDesc(shareLinkBean.getLinkDesc());
                poShare.setImg(shareLinkBean.getLinkIconUrl());
                ShareUtils.newInstance(poShare).sendQQ(getContext());
                break;
        }
    }

    private void openWebPage(String link) {
        // Any router failure is swallowed, so the bridge call returns normally and the page gets
        // no sign of it.
        try {
            new YxRouter().createRouterService(getContext(), WebRouterApi.class).goWebView(link);
        } catch (Throwable t) {
        }
    }

    public void bindListeners() {
        // Goes back in the page history first and leaves the fragment only when there is no page
        // to go back to. webView is assigned later in initViews, but it exists by the time a click
        // can arrive.
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    pop();
                }
            }
        });
        titleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the share from the fields getShareInfo last stored; any field the page
                // never sent stays null.
                POShare poShare = new POShare();
                poShare.setLink_url(shareUrl);
                poShare.setImg(shareImgUrl);
                poShare.setTitle(shareTitle);
                poShare.setDesc(shareDesc);
                showShareDialog(getActivity(), poShare);
            }
        });
    }

    public void initTitleBar(View view) {
        titleLeft = (TextView) view.findViewById(R.id.tv_left);
        titleCenter = (TextView) view.findViewById(R.id.tv_title);
        titleRightText = (TextView) view.findViewById(R.id.tv_right);
        titleRightIcon = (ImageView) view.findViewById(R.id.iv_right);
    }

    public void showShareDialog(Context context, POShare poShare) {
        // The context only matters on the first call; later calls reuse the dialog built then.
        if (shareDialog == null) {
            shareDialog = new ShareMenuDialog(context, false);
        }
        // The dialog is shown first, then configured and given a new click listener bound to this
        // poShare, so each opening shares the latest data.
        shareDialog.showAtGravity(Gravity.BOTTOM);
        shareDialog.setShareLayoutVisible(true);
        shareDialog.setCopyUrlVisible(false);
        ShareClickListener clickListener = new ShareClickListener();
        clickListener.bind(context, shareDialog, poShare);
        shareDialog.setClickListener(clickListener);
    }

    /**
     * Only the app's own pages, on the API's host or under videoapp.example, may make requests for the user or read
     * the user's data; any other page that the in-app browser opens gets no answer or an empty one.
     */
    private boolean isTrustedPage() {
        // String.valueOf turns a null URL into the text null, which parses with no host, so the
        // method returns false before any page has loaded.
        String host = Uri.parse(String.valueOf(webView.getUrl())).getHost();
        // Adding a leading dot makes the suffix test match the listed domain itself and its
        // subdomains, but not a host that merely ends in the same letters with extra characters
        // before the domain name.
        return host != null && (host.equals(Uri.parse(ApiConfig.getApiBaseUrl()).getHost()) || ("." + host).endsWith(".videoapp.example"));
    }

    public String getUserJson() {
        String json = "";
        // Returns the empty string when the session reports no login or has no current user;
        // callers pass the result straight to the page.
        if (UserSession.getInstance().isLogin()) {
            POUser mPOUser = UserSession.getInstance().getCurrentUser();
            if (mPOUser != null) {
                json = GsonUtil.get().toJson(mPOUser);
            }
        }
        return json;
    }

    @Override
    public void onDestroyView() {
        // Removes both bindWeibo listeners and the registry entry, then destroys the WebView. The
        // first exception skips the remaining steps but does not propagate.
        super.onDestroyView();
        try {
            if (weiboLoginListener != null) {
                UserSession.getInstance().removeSyncListener(weiboLoginListener);
            }
            UserSession.getInstance().removeLoginListener(weiboBindListener);
            if (bridgeListener != null) {
                ListenerRegistry.unregister(bridgeListener);
            }
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if(webView !=null){
                // pauseTimers acts on all WebViews in the process, so onResume must resume them,
                // or other web views would stay paused.
                webView.onPause();
                webView.pauseTimers();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(webView!=null){
                // Timers are resumed before the view itself, the reverse of the order used in
                // onPause.
                webView.resumeTimers();
                webView.onResume();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // The back key follows the page history before falling back to the default back handling;
        // it assumes the WebView has been set up.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    /**
     * Extends the bridge's client so that bridge messaging keeps working, and runs a chain of URL
     * handlers before the default URL handling.
     */
    private class JsWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

        Activity activity;
        UrlHandlerChain interceptorChain;

        public JsWebViewClient(Activity activity, BridgeWebView bridge) {
            super(bridge);
            this.activity = activity;
            // Handlers are given to the chain in this order: primary, secondary, then fallback.
            interceptorChain = new UrlHandlerChain();
            interceptorChain.add(new PrimaryUrlHandler());
            interceptorChain.add(new SecondaryUrlHandler());
            interceptorChain.add(new FallbackUrlHandler());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If the chain claims the URL, the WebView does not load it. A throw from the chain is
            // swallowed, and the URL falls through to the bridge's default handling.
            if (interceptorChain != null) {
                try {
                    if (interceptorChain.handle(activity, view, url)) {
                        return true;
                    }
                } catch (Throwable t) {
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                // Every SSL error cancels the load, so no page with a certificate error is ever
                // shown.
                handler.cancel();
            }
        }
    }
}
