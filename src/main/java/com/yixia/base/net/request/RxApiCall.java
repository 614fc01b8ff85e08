/*
 * Holds the configuration of one call and, on subscribe, builds an OkHttpRequest, runs it on
 * Schedulers.io() or the TaskExecutor executor, and delivers its outcome to an ApiCallback on the
 * Android main thread. Setters only store flags that buildCall reads, so they must be set before
 * subscribe. A shared boolean array marks whether a result or error was delivered, which lets the
 * unsubscribe hook tell a real cancellation from the unsubscribe that follows completion. cancel
 * notifies the OnFinishedListener, which ApiServiceProxy uses to stop tracking the call, and then
 * unsubscribes.
 */
package com.yixia.base.net.request;

import android.support.annotation.NonNull;

import com.yixia.base.BaseApp;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.deliver.support.TaskExecutor;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

//used on android
public class RxApiCall<Res> implements ApiCall<Res> {
    private Request.Builder requestBuilder;
    private ResponseParser<Res> parser;
    private boolean enabled = true;
    /**
     * Set through setTag. When true, tag is handed to overrideResponse and parsed as the body.
     */
    private boolean overrideWithTag = false;
    private boolean skipStatusCheck = false;
    private boolean decodeResponse = true;
    private boolean ignoreResult = false;
    private String tag;
    private OnFinishedListener listener;
    /**
     * Set by subscribe when the network is available; stays null otherwise, in which case cancel
     * only notifies the listener.
     */
    private Subscription subscription;
    private boolean runOnIoFlag = false;
    private boolean flagE = false;
    private boolean nullOnError = false;

    /**
     * Both arguments are needed for subscribe to run a request; OkHttpRequest applies the parser
     * to each body.
     */
    public RxApiCall(@NonNull Request.Builder requestBuilder, @NonNull ResponseParser<Res> parser) {
        this.requestBuilder = requestBuilder;
        this.parser = parser;
    }

    public RxApiCall() {
    }

    public RxApiCall<Res> setRunOnIo(boolean on) {
        this.runOnIoFlag = on;
        return this;
    }

    public RxApiCall<Res> setSkipStatusCheckFlag(boolean skip) {
        skipStatusCheck = skip;
        return this;
    }


    /**
     * Stores a single listener, replacing any earlier one; no request starts here.
     */
    public ApiCall subscribe(OnFinishedListener listener) {
        this.listener = listener;
        return this;
    }

    public RxApiCall<Res> setTag2(boolean flag, String s) {
        this.overrideWithTag = flag;
        this.tag = s;
        return this;
    }

    @Override
    public ApiCall setTag(boolean flag, String s) {
        return setTag2(flag, s);
    }

    /**
     * Returns null when no request builder was set. Passthrough follows runOnIoFlag, not overrideWithTag.
     */
    public ApiRequest buildCall() {
        ApiRequest apiRequest = null;
        if (requestBuilder != null) {
            // A new OkHttpRequest is created on each call, so every subscribe sends a fresh
            // request.
            apiRequest = new OkHttpRequest(requestBuilder).setSkipStatusCheck(skipStatusCheck).setDecodeResponse(decodeResponse).setPassthrough(runOnIoFlag);
            if (overrideWithTag) {
                apiRequest.overrideResponse(tag);
            }
            if (nullOnError) {
                apiRequest.returnNullOnError();
            }
        }
        return apiRequest;
    }

    @Override
    public ApiCall<Res> subscribe(final ApiCallback<Res> callback) {
        // Without a request builder, as for @Cached proxy calls, nothing runs and no callback
        // fires.
        if (requestBuilder != null) {
            final ApiRequest request = buildCall();
            // Checked once up front; when offline no Observable is built and the callback gets
            // NetWorkInvalidException instead.
            if (NetworkUtils.isNetworkAvailable(BaseApp.getInstance())) {
                // Nothing is sent yet; the Observable is cold and the request starts on the
                // subscription below.
                Observable observable = (Observable) request.execute(parser);
                // A one-element array so the anonymous subscribers can set it; it becomes true on
                // the first onNext or onError.
                final boolean[] done = new boolean[1];
                // Both branches wire the same callbacks. This one uses Schedulers.io(), while the
                // other uses the shared TaskExecutor executor and adds an extra
                // AndroidSchedulers.mainThread() step before the cancel action.
                if (runOnIoFlag) {
                    // The returned Subscription is kept so cancel and ApiServiceProxy.cancelAll
                    // can unsubscribe.
                    subscription = observable
                            .asObservable().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            }).doOnUnsubscribe(new Action0() {
                                @Override
                                public void call() {
                                    // Aborts the OkHttp call if it is still running; after
                                    // completion this has no effect.
                                    request.cancel();
                                    // After a normal result the subscriber unsubscribes on its own
                                    // with done already true, so onCancel fires only when
                                    // unsubscribing before any result, as through cancel().
                                    if (callback != null && !done[0]) {
                                        callback.onCancel();
                                    }
                                }
                            }).unsubscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Res>() {
                                // Left empty because onFinish is fired from onNext, and
                                // parseResponse emits a value before completing.
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    done[0] = true;
                                    // Exceptions thrown by the callback are swallowed so onFinish
                                    // still runs.
                                    try {
                                        if (callback != null) {
                                            callback.onError(throwable);
                                        }
                                    } catch (Throwable ignored) {
                                    } finally {
                                        try {
                                            if (callback != null) {
                                                callback.onFinish();
                                            }
                                        } catch (Throwable i) {
                                        }
                                    }
                                }

                                @Override
                                public void onNext(Res data) {
                                    done[0] = true;
                                    if (callback != null) {
                                        try {
                                            // An exception from the callback's onNext is reported
                                            // to its onError, and onFinish follows, once per
                                            // result.
                                            callback.onNext(data);
                                        } catch (Exception e) {
                                            callback.onError(e);
                                        }
                                        callback.onFinish();
                                    }
                                }
                            });
                } else {
                    // The subscribeOn(AndroidSchedulers.mainThread()) placed after doOnSubscribe
                    // makes onStart run on the main thread; in the io branch onStart runs on the
                    // thread that calls subscribe.
                    subscription = observable
                            .asObservable().subscribeOn(Schedulers.from(TaskExecutor.getInstance().getExecutor()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            }).subscribeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
                                @Override
                                public void call() {
                                    request.cancel();
                                    if (callback != null && !done[0]) {
                                        callback.onCancel();
                                    }
                                }
                            }).unsubscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Res>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    done[0] = true;
                                    try {
                                        if (callback != null) {
                                            callback.onError(throwable);
                                        }
                                    } catch (Throwable ignored) {
                                    } finally {
                                        try {
                                            if (callback != null) {
                                                callback.onFinish();
                                            }
                                        } catch (Throwable i) {
                                        }
                                    }
                                }

                                @Override
                                public void onNext(Res data) {
                                    done[0] = true;
                                    if (callback != null) {
                                        try {
                                            callback.onNext(data);
                                        } catch (Exception e) {
                                            callback.onError(e);
                                        }
                                        callback.onFinish();
                                    }
                                }
                            });
                }

            } else {
                // Offline path: after a 100 ms delay, onError gets NetWorkInvalidException and
                // then onFinish, both on the main thread; onStart is not called and this
                // subscription is not stored in the field.
                Observable.just(1).delay(100, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                            @Override
                            public void call(Object obj) {
                                // The emitted 1 only triggers the notification; its value is not
                                // used.
                                notifyError((Integer) obj);
                            }

                            private void notifyError(Integer integer) {
                                try {
                                    if (callback != null) {
                                        callback.onError(new NetWorkInvalidException());
                                    }
                                } catch (Throwable ignored) {
                                } finally {
                                    try {
                                        if (callback != null) {
                                            callback.onFinish();
                                        }
                                    } catch (Throwable i) {

                                    }
                                }
                            }
                        });
            }
        }
        return this;
    }

    @Override
    public ApiCall<Res> setDecodeResponse(boolean decode) {
        // Read by buildCall: when false, OkHttpRequest reads the body as text without
        // ResponseDecoder.
        decodeResponse = decode;
        return this;
    }

    @Override
    public ApiCall<Res> setSkipStatusCheck(boolean skip) {
        skipStatusCheck = skip;
        return this;
    }

    @Override
    public ApiCall<Res> setIgnoreResult(boolean ignore) {
        ignoreResult = ignore;
        return this;
    }

    @Override
    public void cancel() {
        // Listener first, so ApiServiceProxy forgets the call even if it never subscribed;
        // unsubscribing then cancels the OkHttp call and may fire onCancel.
        if (listener != null) {
            listener.onFinished(this);
        }
        cancelSubscription();
    }

    @Override
    public ApiCall<Res> setRequestBuilder(Request.Builder requestBuilder){
        this.requestBuilder = requestBuilder;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void cancelSubscription() {
        // Skips when nothing was subscribed or the subscription already ended, so a second call
        // does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Fired only from cancel(), not when a request completes.
     */
    public interface OnFinishedListener {
        void onFinished(ApiCall call);
    }
}
