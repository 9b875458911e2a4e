package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getDeviceId, as message 10902.
 */
public class GetDeviceIdRequest extends BaseRequest {
}
