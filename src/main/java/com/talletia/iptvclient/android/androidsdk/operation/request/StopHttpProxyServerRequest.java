package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50043, as message 50043.
 */
public class StopHttpProxyServerRequest extends BaseRequest {
}
