package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.login.LoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.response.DateSync;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TelecomLoginManager's heartbeat answer: a non-zero ReturnCode sends the heartbeat again, up to
 * MAX_RETRY times, and then logs in again; HTTP failures go to the login callback.
 */
class HeartbeatCallback implements HttpCallback
{
    private static final String TAG = "JsTelecomLogin";

    private final TelecomLoginManager manager;

    HeartbeatCallback(TelecomLoginManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse2 response)
    {
        // A cancelled or missing request is dropped without telling the login callback.
        if (null == request || request.isCancelled())
        {
            return;
        }
        if (null == response)
        {
            reportError(ErrorCodes.composeCode(1050, 99), request.getUrl() + " not response!");
            return;
        }
        // The raw HTTP status is reported as the error code, not composed with 1050.
        if (200 != response.getStatusCode())
        {
            LogEx.d(TAG, "Http failed on heartbeat!" + response.getStatusCode());
            reportError(response.getStatusCode(), "heartbeat failed");
            return;
        }
        Map<String, String> headers = response.getHeaders();
        // The clock is synced before the body is checked, so even an empty answer updates it.
        if (null != headers)
        {
            DateSync.sync(headers.get("Date"));
        }
        String content = response.getContentString();
        if (null == content || "".equals(content))
        {
            reportError(ErrorCodes.composeCode(1050, 99), request.getUrl() + " response empty!");
            return;
        }
        // -1 stays when the body is not JSON or has no ReturnCode, and that counts as a failed
        // heartbeat.
        int returnCode = -1;
        try
        {
            returnCode = new JSONObject(content).getInt("ReturnCode");
        }
        catch (JSONException e)
        {
            LogEx.d(TAG, "heartbeat response can not be parsed!" + content);
        }
        if (0 == returnCode)
        {
            // Success resets the count, so the retry limit applies only to consecutive failures.
            manager.heartbeatCount = 0;
            LogEx.d(TAG, "Heartbeat OK!");
        }
        else if (manager.heartbeatCount < TelecomLoginManager.MAX_RETRY)
        {
            // With MAX_RETRY of n, a failure is resent n times in a row before login restarts.
            LogEx.d(TAG, "Heartbeat failed!:" + returnCode);
            ++manager.heartbeatCount;
            manager.sendHeartbeatRequest();
        }
        else
        {
            // The count is reset before logging in, so the new session starts with a full set of
            // retries.
            manager.heartbeatCount = 0;
            manager.startLogin(manager.loginCallback);
        }
    }

    @Override
    public void onError(Exception e)
    {
        LogEx.exception(e);
        // Transport errors are reported but not retried, unlike a non-zero ReturnCode.
        reportError(ErrorCodes.composeCode(1050, 103), "heartbeat failed");
    }

    private void reportError(long errorCode, String errorInfo)
    {
        // Without a login callback, errors are dropped silently.
        LoginCallback callback = manager.loginCallback;
        if (null != callback)
        {
            callback.onError(String.valueOf(errorCode), errorInfo);
        }
    }
}
