package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50037, as message 50037.
 */
public class QueryProxyStateRequest extends BaseRequest {
}
