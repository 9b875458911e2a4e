/*
 * Callback contract for a login flow, reporting start, completion, success, errors, error codes
 * with a URL, and an integer login result.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login;

public interface LoginCallback {

    void onSuccess(String resultCode, String resultDescribe);

    void onError(String resultCode, String resultDescribe);

    void onResult(int loginResult, String resultCode, String resultDescribe);

    void onErrorCode(int errorCode, String errorUrl, String errorMessage);

    void onStart();

    void onComplete();
}
