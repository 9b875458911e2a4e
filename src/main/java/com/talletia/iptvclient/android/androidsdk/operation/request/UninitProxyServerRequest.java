package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50044, as message 50044.
 */
public class UninitProxyServerRequest extends BaseRequest {
}
