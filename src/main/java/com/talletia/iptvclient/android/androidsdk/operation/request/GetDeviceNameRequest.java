package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getDeviceNamesGroup, as message 10915.
 */
public class GetDeviceNameRequest extends BaseRequest {
}
