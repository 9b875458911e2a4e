package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50045, as message 50045.
 */
public class RestartHttpServerRequest extends BaseRequest {
}
