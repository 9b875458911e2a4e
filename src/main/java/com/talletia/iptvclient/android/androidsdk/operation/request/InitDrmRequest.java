package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50047, as message 50047.
 */
public class InitDrmRequest extends BaseRequest {
}
