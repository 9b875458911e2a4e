package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getDeviceNames, as message 10914.
 */
public class GetDeviceNameListRequest extends BaseRequest {
}
