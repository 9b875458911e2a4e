package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getDiskInfo, as message 10903.
 */
public class GetDiskInfoRequest extends BaseRequest {
}
