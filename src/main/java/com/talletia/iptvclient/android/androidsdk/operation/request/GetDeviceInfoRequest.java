package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getDeviceInfo, as message 10901.
 */
public class GetDeviceInfoRequest extends BaseRequest {
}
