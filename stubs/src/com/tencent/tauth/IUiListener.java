package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK (com.tencent.tauth, not served by any registry): the outcome of a QQ sign-in,
 * share or open-API call.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
