package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendPing, as message 10102.
 */
public class PhotoFolderListRequest extends BaseRequest {
}
