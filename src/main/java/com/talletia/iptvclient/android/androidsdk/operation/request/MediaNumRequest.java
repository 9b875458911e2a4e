package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getMediaInfo, as message 10001.
 */
public class MediaNumRequest extends BaseRequest {
}
