package com.facebook;

/**
 * Stand-in for the Facebook SDK 4.x FacebookCallback.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
